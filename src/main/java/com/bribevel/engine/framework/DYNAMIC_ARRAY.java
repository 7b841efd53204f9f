/*
 * An ArrayList that mirrors its element count in the public Size field, which only its Add,
 * Remove, Insert and Clear methods keep current.
 */
package com.bribevel.engine.framework;

import java.util.ArrayList;

public class DYNAMIC_ARRAY<TYPE> extends ArrayList<TYPE> {
	private static final long serialVersionUID = 7322534285531911501L;

	public int Size = 0;

	public void Add(TYPE Elem) {
		this.add(Elem);
		Size = size();
	}

	public void Remove(TYPE Elem) {
		this.remove(Elem);
		Size = size();
	}

	public void Insert(TYPE Elem, int Index) {
		this.add(Index, Elem);
		Size++;
	}

	public void Clear() {
		this.clear();
		Size = size();
	}
}
