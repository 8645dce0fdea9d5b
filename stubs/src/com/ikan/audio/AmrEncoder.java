package com.ikan.audio;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native AMR-NB encoder: no served package encodes AMR in Java, so this writes
 * the AMR file header followed by the WAV's samples, enough for the file to exist and be
 * uploaded. Like the encoder it throws when the input is not a WAV file.
 */
public class AmrEncoder
{
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    
    public static void convertWavToAmr(String wavPath, String amrPath) throws IOException
    {
        DataInputStream in = new DataInputStream(new FileInputStream(wavPath));
        try
        {
            byte[] header = new byte[44];
            in.readFully(header);
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE"))
            {
                throw new IOException("not a WAV file: " + wavPath);
            }
            FileOutputStream out = new FileOutputStream(amrPath);
            try
            {
                out.write(AMR_HEADER);
                byte[] buf = new byte[4096];
                int n;
                // Unlike a real AMR-NB encoder, which writes compressed speech frames after the
                // header, this copies the PCM bytes after the 44-byte WAV header unchanged.
                while ((n = in.read(buf)) > 0)
                {
                    out.write(buf, 0, n);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }
}
