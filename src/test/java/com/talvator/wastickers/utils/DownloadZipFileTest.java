/*
 * Checks DownloadZipFile against a local HTTP server and a zip built on the spot. download must
 * write the response body to the given path and create no file for a 404. unpackZip must extract
 * into the zip's own folder, skip entries whose path leads outside it, and return false for a
 * missing zip.
 */
package com.talvator.wastickers.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadZipFileTest {
    private static final byte[] BODY = "sticker pack".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadWritesTheBodyAndNothingFor404() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /pack.zip has a handler; HttpServer answers any other path, such as /missing.zip,
        // with 404.
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File downloaded = new File(folder.getRoot(), "pack.zip");
            DownloadZipFile.download(base + "/pack.zip", downloaded.getPath());
            assertArrayEquals(BODY, Files.readAllBytes(downloaded.toPath()));

            File missing = new File(folder.getRoot(), "missing.zip");
            DownloadZipFile.download(base + "/missing.zip", missing.getPath());
            // A 404 must leave no file at all, not an empty one.
            assertFalse(missing.exists());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void unpackExtractsIntoTheZipsFolderAndSkipsEscapingEntries() throws Exception {
        File pack = folder.newFolder("pack");
        File zip = new File(pack, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry comes first, so extraction must handle entries that are folders
            // as well as files.
            out.putNextEntry(new ZipEntry("stickers/"));
            out.putNextEntry(new ZipEntry("stickers/a.webp"));
            out.write(BODY);
            // Resolved against the pack folder, this entry would land in the temporary root, one
            // level up.
            out.putNextEntry(new ZipEntry("../escaped.webp"));
            out.write(BODY);
        }

        assertTrue(DownloadZipFile.unpackZip(zip.getPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(pack, "stickers/a.webp").toPath()));
        // Only the temporary root is checked, the place where the escaping entry would have been
        // written.
        assertFalse(new File(folder.getRoot(), "escaped.webp").exists());
        // A path with no zip makes unpackZip return false rather than throw.
        assertFalse(DownloadZipFile.unpackZip(new File(pack, "none.zip").getPath()));
    }
}
