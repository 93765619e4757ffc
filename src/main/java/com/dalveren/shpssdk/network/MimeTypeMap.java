/*
 * Singleton meant to map a file's extension to a MIME type. The constructor reads a bundled
 * resource next to the class into memory. `getMimeType` takes the file path's suffix as a lookup
 * key and falls back to a default key when the suffix has no entry.
 */
package com.dalveren.shpssdk.network;

import com.dalveren.shpssdk.upload.multipart.IoUtils;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MimeTypeMap
{
    /**
     * Created during class initialisation, so the resource is read the first time the class is
     * used.
     */
    private static final MimeTypeMap instance = new MimeTypeMap();

    private Map<String, String> mimeTypes = null;

    private MimeTypeMap()
    {
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try
        {
            // The resource path is resolved through this class's own class loader.
            inputStream = getClass().getResourceAsStream(HexXorCodec.decrypt("591705061003045A14191802101B0328010E0613581F061819", "vvvuuwwuw"));
            // A missing resource skips reading entirely.
            if (inputStream != null)
            {
                output = new ByteArrayOutputStream();
                int ch;
                while ((ch = inputStream.read()) != -1)
                {
                    output.write(ch);
                }
                // The resource content is read but not stored.
                output.toString();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            // Closes both streams, whether reading finished or failed.
            IoUtils.closeQuietly(output, inputStream);
        }
    }

    public static MimeTypeMap getInstance()
    {
        return instance;
    }

    public String getMimeType(String filePath)
    {
        String extension;
        if (filePath.contains(HexXorCodec.decrypt("59", "wwvwuwwvv")))
        {
            // The key runs from the last marker to the end of the path, keeps the marker and is
            // lowercased in the default locale.
            extension = filePath.substring(filePath.lastIndexOf(HexXorCodec.decrypt("59", "wwwuuuuwu"))).toLowerCase();
        }
        else
        {
            // Paths with no marker use a fixed key instead.
            extension = HexXorCodec.decrypt("5B5D", "uwwwuuuwv");
        }

        if (mimeTypes.containsKey(extension)) {
            return mimeTypes.get(extension);
        }

        // Any extension without an entry falls back to a single default key.
        return mimeTypes.get(HexXorCodec.decrypt("595D", "wwvuwvwuw"));
    }
}
