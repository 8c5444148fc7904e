package com.ralletor.toolset.core.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helper class for reading DpSeriesSoftware 2.0 update package files. Allows to de-crypt and extract an update package.
 * 
 */
public class DpSeries2UpdatePackage
{
  /**
   * Matched with endsWith, so the file counts in any folder of the package; extract never writes
   * it.
   */
  private static final String C_UPDATEDESCRIPTION = "updatedescription.xml";

  /** The encrypted update file object */
  private File                encryptedUpdatePackageFile = null;

  /** The decrypted update file as byte array */
  private byte[]              decryptedUpdatePackageMemory = null;

  /**
   * Creates an instance of this class
   * 
   * @param encryptedUpdatePackage
   *          encrypted update package file object
   */
  public DpSeries2UpdatePackage(File encryptedUpdatePackage) {
    this.encryptedUpdatePackageFile = encryptedUpdatePackage;
  }

  /**
   * Creates an instance of this class
   * 
   * @param encryptedUpdatePackage
   *          encrypted update package file as string
   */
  public DpSeries2UpdatePackage(String encryptedUpdatePackage) {
    this.encryptedUpdatePackageFile = new File(encryptedUpdatePackage);
  }

  /**
   * Resets internal variables to null.
   */
  public void cleanUp()
  {
    // Afterwards deCrypt throws IllegalStateException, and list, getUpdateDescription and extract
    // return null or false.
    encryptedUpdatePackageFile = null;
    decryptedUpdatePackageMemory = null;
  }

  /**
   * Lists the content of the update package zip file.
   * 
   * @return the list of strings, each string representing a zip entry; null if the update package is not valid
   */
  public List<String> list()
  {
    // Stays null when nothing has been decrypted or the zip cannot be read.
    List<String> lst = null;

    ZipInputStream zipInputStream = createZipInputStream();
    if (zipInputStream != null) {
      lst = new ArrayList<String>();

      ZipEntry zipEntry = null;
      try {
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
          lst.add(zipEntry.getName());
          zipInputStream.closeEntry();
        }
        zipInputStream.close();

      } catch (IOException e) {
        lst = null;
      }
    }

    return lst;
  }

  /**
   * De-crypts the update package file into memory.
   * 
   * @return true if the file could be de-crypted, false otherwise.
   */
  public boolean deCrypt()
  {
    // A file must have been given to a constructor and not cleared by cleanUp.
    if (encryptedUpdatePackageFile == null) {
      throw new IllegalStateException("The encryptedUpdatePackageFile should not be null.");
    }

    // read the file into memory first
    byte[] encryptedUpdatePackageMemory = DpSeries2UpdatePackageUtil
        .readFileIntoMemory(encryptedUpdatePackageFile);

    // now decrypt with Rijndael
    deCryptWithRijndael(encryptedUpdatePackageMemory);

    // True once a decrypted buffer is held; a null read leaves the buffer unchanged.
    return decryptedUpdatePackageMemory != null;
  }

  /**
   * Extracts the updatedescription.xml file from the decrypted update package, if loaded into memory.
   * 
   * @return the update description file as byte array; null otherwise
   */
  public byte[] getUpdateDescription()
  {
    byte[] updateDescriptionAsBytes = null;

    ZipInputStream zipInputStream = createZipInputStream();
    if (zipInputStream != null) {
      boolean found = false;
      ZipEntry zipEntry = null;
      try {
        // Only the first matching entry is read; the loop ends on the following pass.
        while (((zipEntry = zipInputStream.getNextEntry()) != null) && !found) {
          if (zipEntry.getName().endsWith(C_UPDATEDESCRIPTION)) {
            found = true;
            long uncompressedSize = zipEntry.getSize();
            // ZipInputStream reports -1 when the local header carries no size; the entry is then
            // read to its end.
            if (uncompressedSize != -1) {

              // reserve memory for the entry
              updateDescriptionAsBytes = new byte[(int) uncompressedSize];

              // read the update description into memory
              int bytesRead = 0;
              // read may return fewer bytes than asked, so it repeats until the entry is filled.
              while (bytesRead < uncompressedSize) {
                bytesRead += zipInputStream
                    .read(updateDescriptionAsBytes, bytesRead, (int) uncompressedSize - bytesRead);
              }

            } else {
              updateDescriptionAsBytes = zipInputStream.readAllBytes();
            }
          }
          zipInputStream.closeEntry();
        }
        zipInputStream.close();

      } catch (IOException e) {
        // Any read failure discards partial data.
        updateDescriptionAsBytes = null;
      }
    }

    return updateDescriptionAsBytes;
  }

  /**
   * Extracts the decrypted update package into the given folder.
   * 
   * @param destinationFolder
   *          the destination folder where the packages should be extracted
   * 
   * @return true if the extract operation was sucessful; false otherwise
   */
  public boolean extract(File destinationFolder)
  {
    boolean success = false;

    ZipInputStream zipInputStream = createZipInputStream();
    if (zipInputStream != null) {
      try {
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
          if (!zipEntry.getName().endsWith(C_UPDATEDESCRIPTION)) {

            extractZipEntry(zipInputStream, zipEntry, destinationFolder);
          }
        }
        // Set only after every entry is written; entries written before a failure stay on disk.
        success = true;
        zipInputStream.close();
      } catch (IOException e) {
        success = false;
      }
    }

    return success;
  }

  /**
   * De-crypts the byteArray with a Rijndael instance.
   * 
   * @param byteArray
   *          the encrypted byte array
   */
  private void deCryptWithRijndael(byte[] byteArray)
  {
    if (byteArray != null) {
      Rijndael rijndael = new Rijndael();
      rijndael.makeKey(DpSeries2UpdatePackageUtil.getRijndaelKey(), 128);
      this.decryptedUpdatePackageMemory = rijndael.getDecryptionWithSizeHeader(byteArray);
    }
  }

  /**
   * Creates a zip input stream which will read from the internal decryptedUpdatePackageMemory.
   * 
   * @return the zip input stream, null if no content is available in internal memory.
   */
  private ZipInputStream createZipInputStream()
  {
    ZipInputStream zipInputStream = null;
    if (decryptedUpdatePackageMemory != null) {
      // A new stream over the same buffer on each call, so every reader starts at the first entry
      // and the methods can run in any order.
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decryptedUpdatePackageMemory);
      zipInputStream = new ZipInputStream(byteArrayInputStream);
    }
    return zipInputStream;
  }

  /**
   * Extracts the ZipEntry form the ZipInputStream into the path directory.
   * 
   * @param zipInputStream
   *          the stream
   * @param zipEntry
   *          the zip entry
   * @param path
   *          the destination folder
   * @return the resulting entry as file object, i.e. the created folder or the created file
   * @throws IOException
   *           if extraction fails
   */
  private File extractZipEntry(ZipInputStream zipInputStream, ZipEntry zipEntry,
      File path) throws IOException
  {
    // get the name of the extract file
    String targetFilename = path.getAbsolutePath() + File.separator + zipEntry.getName();

    // refuse entries that would be written outside the destination folder
    String destinationPath = path.getCanonicalPath() + File.separator;
    // Canonical paths resolve ".." and links. Example: folder /tmp/out with entry "../x" gives
    // /tmp/x, which does not start with "/tmp/out/", so it is refused. The trailing separator also
    // keeps /tmp/outside from matching.
    if (!new File(targetFilename).getCanonicalPath().startsWith(destinationPath)) {
      throw new IOException("Zip entry is outside of the destination folder: " + zipEntry.getName());
    }

    if (zipEntry.isDirectory()) {
      // build a directory object and create it
      File dir = new File(targetFilename);
      dir.mkdirs();
      return dir;
    } else {
      // build an extract file object and create the parent directory
      File extractFile = new File(targetFilename);
      // Parents are created because a file entry may come before its directory entry, or without
      // one.
      File entryPath = new File(extractFile.getParent());
      entryPath.mkdirs();

      // write extract file to target folder
      long uncompressedSize = zipEntry.getSize();
      // With unknown size (-1) the entry is copied until the end of its data.
      FileOutputStream fileOutputStream = new FileOutputStream(extractFile);
      try {
        if (uncompressedSize != -1) {
          // reserve memory for the entry
          byte[] zipEntryAsBytes = new byte[(int) uncompressedSize];

          // read the entry into memory
          int bytesRead = 0;
          while (bytesRead < uncompressedSize) {
            bytesRead += zipInputStream
                .read(zipEntryAsBytes, bytesRead, (int) uncompressedSize - bytesRead);
          }

          // now write entry to file
          fileOutputStream.write(zipEntryAsBytes);
        } else {
          byte[] buffer = new byte[8192];
          int len;
          while ((len = zipInputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, len);
          }
        }
      } finally {
        try {
          // A close failure is ignored.
          fileOutputStream.close();
        } catch (Exception e) {
          // ignore
        }
      }
      return extractFile;
    }
  }

}
