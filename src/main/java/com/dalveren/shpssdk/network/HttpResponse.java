/*
 * Holds one HTTP reply: status code, body stream, headers, charset and a declared length.
 * `getContent` drains the stream once, decodes it with the charset and keeps the text. It closes
 * the stream in every case, so reading through `getStream` afterwards is not possible.
 */
package com.dalveren.shpssdk.network;

import com.dalveren.shpssdk.upload.multipart.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse
{
    private final InputStream stream;
    private final Map<String, List<String>> headers;
    private final String charset;
    private final int statusCode;
    /**
     * Passed in by the caller as given and never checked against the bytes actually read.
     */
    private final int contentLength;

    /**
     * Stays null until decoding succeeds. A failed read or decode leaves it null.
     */
    private String content;

    public HttpResponse(int status, InputStream stream, Map<String, List<String>> headers,
            String charset, int contentLength)
    {
        this.statusCode = status;
        this.stream = stream;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = contentLength;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public InputStream getStream()
    {
        return stream;
    }

    /**
     * Reads the whole stream once, decodes it with the charset and closes the stream.
     */
    public String getContent()
    {
        if (content == null)
        {
            try
            {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int ch;
                // Reads one byte at a time until end of stream.
                while ((ch = stream.read()) != -1)
                {

                    output.write(ch);
                }
                // An unknown charset name throws here, and the catch leaves `content` null.
                content = output.toString(charset);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            finally
            {
                // Closes the stream even when reading fails.
                close();
            }
        }

        return content;
    }

    public void close()
    {
        IoUtils.closeQuietly(stream);
    }

    public int getContentLength()
    {
        return contentLength;
    }

    public Map<String, List<String>> getHeaders()
    {
        return headers;
    }
}
