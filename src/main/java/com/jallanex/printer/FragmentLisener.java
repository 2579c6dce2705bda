/*
 * Callback contract with one method, tab, which receives an int id.
 */
package com.jallanex.printer;

public interface FragmentLisener {

	public void tab(int id);
}
