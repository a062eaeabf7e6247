package com.tornevo.stub;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The sample files of stubs/files (PDFs, videos), each served by its name at /files/<name>. */
final class FileRoutes {

    private FileRoutes() {
    }

    static void register(StubBackend backend) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/files"))) {
            for (Path file : files) {
                byte[] content = Files.readAllBytes(file);
                backend.route("GET", "/files/" + file.getFileName(), request -> new StubBackend.Reply(200, content));
            }
        }
    }
}
