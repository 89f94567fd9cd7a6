package branorel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for reading resources and responses.
 */
public class NFHttpClient
{
	/**
	 * Reads the stream to its end. The stream is left open.
	 * @param in stream to read
	 * @return every byte read
	 * @exception IOException if the stream is null or reading fails
	 */
	public static byte[] readBytesFully(InputStream in) throws IOException
	{
		if (in == null)
			throw new IOException("No input stream");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
