/*
 * Serializable base for stored entities, holding the row id shared by every subclass.
 */
package jz.nfej.base;

import java.io.Serializable;

/**
 * 存进本地数据库的实体的基类。id 是表的自增主键：DBUtils 插入时由数据库分配并写回，
 * update(entity) 按它找到对应的行
 */
public abstract class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
}
