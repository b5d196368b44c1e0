/*
 * Computes the CRC32 of a whole file by streaming it through a CheckedInputStream, which updates
 * the checksum on every read, and returns the value as a long for comparison with an expected
 * checksum.
 */
package com.dy.sport.brand.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * 类描述：校验文件完整性
 *
 */
public class ChecksumCRC32 {

    public static long doChecksum(File file) {
        long checksum = 0;
        long filesize = 0;
        CheckedInputStream cis = null;
        try {
            try {
                cis = new CheckedInputStream(new FileInputStream(file), new CRC32());
                filesize = file.length();
            } catch (FileNotFoundException fnfe) {
                System.exit(1);
            }

            byte[] buf = new byte[128];
            // Reading until -1 pushes every byte through the CRC; the buffer contents themselves
            // are discarded.
            while (cis.read(buf) >= 0) {
            }

            // getChecksum gives you the Checksum
            checksum = cis.getChecksum().getValue();
            System.out.println(checksum + " " + filesize + " "
                    + file.getName());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Still 0 if an IOException happens before the checksum is read.
        return checksum;

    }
}
