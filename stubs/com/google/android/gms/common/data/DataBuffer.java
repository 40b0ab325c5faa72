package com.google.android.gms.common.data;

import java.util.List;

/**
 * Stand-in for Play services' result buffers: the results of one load, read by position.
 */
public abstract class DataBuffer<T> {

	private final List<T> items;

	protected DataBuffer(List<T> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public T get(int position) {
		return items.get(position);
	}

	public void close() {
	}
}
