/*
 * Maps one product category to a row of the "TypeEntity" table through xUtils database
 * annotations. It extends EntityBase and is also Serializable. Each column name matches its field
 * name exactly. cyId carries a unique constraint, so saving two categories with the same cyId is
 * refused by the database instead of adding a second row.
 */
package jz.nfej.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

import jz.nfej.base.EntityBase;

/**
 * 商品分类实体类
 */
@Table(name = "TypeEntity")
public class TypeEntity extends EntityBase implements Serializable {

	/**
	 * The UNIQUE constraint applies to this column only. Other fields may repeat across rows.
	 */
	@Column(column = "cyId")
	@Unique
	private int cyId;
	@Column(column = "cyName")
	private String cyName;
	/**
	 * Stores another category id as a plain int. No foreign-key annotation ties it to cyId.
	 */
	@Column(column = "cyParentId")
	private int cyParentId;
	/**
	 * Sort order value kept as an int. This class does no sorting itself.
	 */
	@Column(column = "cySort")
	private int cySort;
	/**
	 * The snake_case column names are kept in the getter and setter names as well, for example
	 * getType_count.
	 */
	@Column(column = "type_count")
	private int type_count;
	@Column(column = "item_count")
	private int item_count;
	
	public int getCyId() {
		return cyId;
	}

	public void setCyId(int cyId) {
		this.cyId = cyId;
	}

	public String getCyName() {
		return cyName;
	}

	public void setCyName(String cyName) {
		this.cyName = cyName;
	}


	public int getCyParentId() {
		return cyParentId;
	}

	public void setCyParentId(int cyParentId) {
		this.cyParentId = cyParentId;
	}

	public int getCySort() {
		return cySort;
	}

	public void setCySort(int cySort) {
		this.cySort = cySort;
	}

	public int getType_count() {
		return type_count;
	}

	public void setType_count(int type_count) {
		this.type_count = type_count;
	}

	public int getItem_count() {
		return item_count;
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}
}
