/*
 * Holds one boolean flag recording whether a list item is filled.
 */
package com.solvano.xiaoyou.dta;

public class ListItemData{

	private boolean isFilled;

	public boolean isFilled() {
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}
}
