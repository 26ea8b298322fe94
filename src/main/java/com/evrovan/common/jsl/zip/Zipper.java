package com.evrovan.common.jsl.zip;

import com.google.common.io.Closeables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * <ul>
 * <li>A simple object which can help compress and decompress data with
 * <b>ZLIB(RFC-1950)</b>.
 * <li>This {@code Zipper} is NOT Compatible with GZIP(RFC-1952)!
 * <li>Main function for data compression and decompression between two
 * {@code Zipper}s.
 * <li>The {@code byte[]} output may be longer than the input when the input
 * is small.
 * </ul>
 */
public class Zipper {
	/** 默认缓冲区大小为1024 **/
	public static final int DEFAULT_BUFFER_LENGTH = 1024;

	/** 默认压缩级别为-1 **/
	public static final int DEFAULT_DEFLATE_LEVEL = Deflater.DEFAULT_COMPRESSION;

	/** 缓冲区大小 **/
	protected int bufferLength = DEFAULT_BUFFER_LENGTH;

	/** 压缩级别 **/
	protected int deflateLevel = DEFAULT_DEFLATE_LEVEL;

	/**
	 * {@code protected Zipper}<br>
	 * Use {@link #create}.
	 * 
	 * @param bufferLength
	 *            the buffer length
	 */
	protected Zipper(int bufferLength) {
		this.bufferLength = bufferLength;
	}

	/**
	 * {@code static create}<br>
	 * 
	 * @return a {@code Zipper} with default buffer length and default deflate
	 *         level
	 */
	public static Zipper create() {
		return create(DEFAULT_BUFFER_LENGTH, DEFAULT_DEFLATE_LEVEL);
	}

	/**
	 * {@code static create}<br>
	 * 
	 * @param bufferLength
	 *            Buffer length for the data compress and decompress.
	 * @param deflateLevel
	 *            deflate level
	 * @return a {@code Zipper}
	 */
	public static Zipper create(int bufferLength, int deflateLevel) {
		Zipper z = new Zipper(bufferLength);
		z.deflateLevel = deflateLevel;
		return z;
	}

	/**
	 * {@code zip data to byte[]}<br>
	 * 
	 * @param data
	 *            The data.
	 * @return byte[]
	 * @throws IOException
	 * @throws IllegalArgumentException
	 *             if data is NULL
	 */
	public byte[] zip(byte[] data) throws IOException {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A supplied Deflater is not ended by the stream's close, so it is ended here.
		Deflater deflater = getADeflater();
		DeflaterOutputStream defos = new DeflaterOutputStream(baos,
				deflater, bufferLength);
		byte[] output = null;

		try {
			defos.write(data, 0, data.length);
			defos.finish();
			defos.flush();
			output = baos.toByteArray();
		} finally {
			Closeables.close(defos, true);
			Closeables.close(baos, true);
			deflater.end();
		}
		return output;
	}

	/**
	 * {@code zip data to an output stream} the output stream is flushed but
	 * <b>NEVER</b> closed.
	 * 
	 * @param data
	 *            the data.
	 * @param os
	 *            the output stream
	 * @throws IOException
	 * @throws IllegalArgumentException
	 *             if data is NULL or os is NULL
	 */
	public void zip(byte[] data, OutputStream os) throws IOException {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}
		if (os == null) {
			throw new IllegalArgumentException("os is null");
		}
		Deflater deflater = getADeflater();
		DeflaterOutputStream defos = new DeflaterOutputStream(os,
				deflater, bufferLength);

		try {
			defos.write(data, 0, data.length);
			defos.finish();
			defos.flush();
		} finally {
			deflater.end();
		}
	}

	/**
	 * {@code unzip data}<br>
	 * 
	 * @param data
	 *            the zipped data.
	 * @return byte[]
	 * @throws IOException
	 * @throws DataFormatException
	 * @throws IllegalArgumentException
	 *             if data is NULL
	 */
	public byte[] unzip(byte[] data) throws IOException, DataFormatException {
		return unzip(data, 0);
	}

	/**
	 * {@code unzip data, begins from offset}<br>
	 * 
	 * @param data
	 *            the zipped data.
	 * @param offset
	 *            the offset in data where the zipped bytes begin
	 * @return byte[]
	 * @throws IOException
	 * @throws DataFormatException
	 * @throws IllegalArgumentException
	 *             if data is NULL or offset is greater than data.length
	 */
	public byte[] unzip(byte[] data, int offset) throws IOException,
			DataFormatException {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}
		if (offset > data.length) {
			throw new IllegalArgumentException("offset("
					+ offset + ") > data.length(" + data.length + ")");
		}

		byte[] output = null;
		Inflater inflater = getAnInflater();
		inflater.reset();
		inflater.setInput(data, offset, data.length - offset);

		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length
				- offset);
		try {
			byte[] buf = new byte[bufferLength];
			while (!inflater.finished()) {
				int i = inflater.inflate(buf);
				// no progress possible: input truncated or a dictionary is required
				if (i == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("incomplete zipped data");
				}
				baos.write(buf, 0, i);
			}
			output = baos.toByteArray();
		} finally {
			Closeables.close(baos, true);
			inflater.end();
		}
		return output;
	}

	/**
	 * {@code unzip InputStream}<br>
	 * 
	 * @param zipped
	 *            the input stream
	 * @return byte[]
	 * @throws IOException
	 * @throws IllegalArgumentException
	 *             if zipped is NULL
	 */
	public byte[] unzip(InputStream zipped) throws IOException {
		if (zipped == null) {
			throw new IllegalArgumentException("zipped is null");
		}

		Inflater inflater = getAnInflater();
		InflaterInputStream ifis = new InflaterInputStream(zipped,
				inflater, bufferLength);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferLength);

		byte[] output = null;

		try {
			int i = bufferLength;
			byte[] buf = new byte[i];
			while ((i = ifis.read(buf, 0, i)) > 0) {
				baos.write(buf, 0, i);
			}
			output = baos.toByteArray();
		} finally {
			Closeables.close(baos, true);
			inflater.end();
		}
		return output;
	}

	/**
	 * {@code getADeflater}<br>
	 * 
	 * @return Deflater
	 */
	protected Deflater getADeflater() {
		if (deflateLevel < 0) {
			return new Deflater();
		} else {
			return new Deflater(deflateLevel);
		}
	}
	
	/**
	 * {@code getAnInflater}<br>
	 * 
	 * @return Inflater
	 */
	protected Inflater getAnInflater() {
		return new Inflater();
	}
}
