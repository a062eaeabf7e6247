package com.tornevo.core.utils;

import com.tornevo.core.Appx;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import timber.log.Timber;

/** Encodes and decodes a downloaded file in place, with the cipher of CipherUtils. */
public class FileEnDecryptManager {

    private static final FileEnDecryptManager instance = new FileEnDecryptManager();

    public static FileEnDecryptManager getInstance() {
        return instance;
    }

    public boolean doEncrypt(String path) {
        return apply(path);
    }

    public boolean doDecrypt(String path) {
        return apply(path);
    }

    /** Runs the file through the key stream, which encodes a plain file and decodes an encoded one. */
    private boolean apply(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            Cipher cipher = CipherUtils.getCipher(Appx.getContext());
            byte[] buffer = new byte[64 * 1024];
            for (long position = 0; position < file.length(); ) {
                file.seek(position);
                int read = file.read(buffer);
                file.seek(position);
                file.write(cipher.update(buffer, 0, read));
                position += read;
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            Timber.e(e, "Could not apply the cipher to %s", path);
            return false;
        }
    }
}
