/*
 * Downloads a file over HTTP and extracts a zip archive into the folder that holds it. The two
 * methods are independent: download writes the raw response body to a path, and unpackZip later
 * reads a zip from a path and writes its entries beside it. Neither method throws. Both print
 * errors and return false on failure, so callers must check the boolean result before using the
 * files.
 */
package com.talvator.wastickers.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadZipFile {

    /**
     * Writes the response body from input to destinationFilePath. No extraction happens here.
     * Errors are printed, not thrown; the result tells whether the whole body was written.
     */
    public static boolean download(String input, String destinationFilePath){

        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        boolean downloaded = false;
        try {
            // A status other than OK is only logged here. For error statuses, HttpURLConnection
            // throws from getInputStream, and the catch below turns that into a false result.
            URL url = new URL(input);
            int response = 0;
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();


            response = connection.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {

                Log.d("downloadZipFile", "Server ResponseCode="+response+" ResponseMessage="
                        + connection.getResponseMessage());

            }

            /**
             * Create an InputStream to get data and OutputStream
             * to save file
             */
            is = connection.getInputStream();
            Log.d("downloadZipFile", "destinationFilePath="+destinationFilePath);
            File destinationFile = new File(destinationFilePath);
            // createNewFile does nothing if the file already exists; opening the FileOutputStream
            // then truncates it, so an old file is overwritten.
            destinationFile.createNewFile();
            os = new FileOutputStream(destinationFilePath);
            // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end of
            // the stream.
            byte[] data = new byte[4096];
            int count = 0;
            while ((count = is
                    .read(data)) != -1) {
                os.write(data, 0, count);
            }
            // This is reached only after the full loop, so any exception during the copy leaves
            // the result false.
            downloaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closes the output before the input. A failure while closing is printed but does not
            // change the result.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }

        // Only a completed download is logged
        if (downloaded) {
            File f = new File(destinationFilePath);

            Log.d("downloadZipFile", "f.getParentFile().getPath()="+f.getParentFile().getPath());
            // For "/files/packs/cats.zip", this logs the parent "/files/packs" and the name
            // "cats".
            Log.d("downloadZipFile", "f.getName()="+f.getName().replace(".zip", ""));
        }
        return downloaded;
    }

    /**
     * Extracts every entry into the zip's own parent folder, keeping sub-paths. Returns false on
     * the first IOException; entries already written stay on disk.
     */
    public static boolean unpackZip(String zipFilePath){
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try
        {
            String _location = (new File(zipFilePath)).getParentFile().getPath();
            // The trailing separator makes the prefix test below match only real children, so a
            // sibling such as "/files/packsX" does not pass as inside "/files/packs".
            String canonicalLocation = new File(_location).getCanonicalPath() + File.separator;
            String filename;
            is = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                // An entry such as "../../x" resolves to a canonical path outside the folder and
                // is skipped by the prefix test.
                filename = ze.getName();

                // Skip entries that would be written outside the target folder
                if (!new File(_location + "/" + filename).getCanonicalPath().startsWith(canonicalLocation)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    File fmd = new File(_location + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                // The entry's parent folder must already exist, for example from an earlier
                // directory entry; otherwise opening the stream throws and the method returns
                // false.
                fout = new FileOutputStream(_location + "/" + filename);

                // The ZipInputStream returns -1 at the end of the current entry, not the whole
                // archive, so this copies exactly one file.
                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        }
        catch(IOException e) {
            // Closes whatever streams are still open before returning false.
            e.printStackTrace();
            try {
                if (fout != null)
                    fout.close();
                if (zis != null)
                    zis.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return false;
        }

        return true;
    }
}
