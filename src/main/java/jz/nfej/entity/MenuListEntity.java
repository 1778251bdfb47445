/*
 * Pairs a top-level class label with its list of sub-labels. The setter keeps the caller's
 * LinkedList itself, so later edits to that list show through here.
 */
package jz.nfej.entity;

import java.util.LinkedList;

public class MenuListEntity {
	private String bigClass;
	private LinkedList<String> smallClass;
	public String getBigClass() {
		return bigClass;
	}
	public void setBigClass(String bigClass) {
		this.bigClass = bigClass;
	}
	public  LinkedList<String> getSmallClass() {
		return smallClass;
	}
	public void setSmallClass(LinkedList<String> smallClass) {
		this.smallClass = smallClass;
	}
	
}
