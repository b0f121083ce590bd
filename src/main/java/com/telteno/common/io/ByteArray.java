package com.telteno.common.io;

import com.telteno.common.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Growable byte buffer; the backing array may be longer than the bytes it holds.
 */
public final class ByteArray {
	private byte[] bytes;
	private int size;

	public ByteArray() {
		this(256);
	}

	public ByteArray(int capacity) {
		bytes = new byte[capacity];
	}

	public void addByte(byte value) {
		ensureCapacity(size + 1);
		bytes[size++] = value;
	}

	public void addBytes(byte[] values) {
		ensureCapacity(size + values.length);
		System.arraycopy(values, 0, bytes, size, values.length);
		size += values.length;
	}

	/**
	 * Adds one byte per char.
	 */
	public void addAsciiStringBytes(String value) {
		addBytes(StringUtils.getAsciiBytes(value));
	}

	public void clear() {
		size = 0;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getSize() {
		return size;
	}

	public int indexOf(byte[] pattern) {
		return indexOf(pattern, 0);
	}

	/**
	 * Returns the first position at or after from where the pattern stands, or -1.
	 */
	public int indexOf(byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= size - pattern.length; i++) {
			if (Arrays.equals(bytes, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i;
			}
		}
		return -1;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes, 0, size);
	}

	private void ensureCapacity(int capacity) {
		if (capacity > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(capacity, bytes.length * 2));
		}
	}
}
