package com.ralletor.toolset.core.utils.versioninfo;

import java.util.ArrayList;
import java.util.List;

public class PackageVersionInfo
{
   private String              packageName;
   /**
    * Stored as given, without the zero stripping FileVersionInfo applies.
    */
   private String              currentVersion;
   private boolean             hidden;
   /**
    * Set in the constructor and never nulled by this class. The null checks below cover
    * subclasses, which can reach the field.
    */
   protected ArrayList<FileVersionInfo> fileVersions;

   public PackageVersionInfo(String packageName)
   {
      this.packageName = packageName;
      this.fileVersions = new ArrayList<FileVersionInfo>();
   }

   public String getCurrentVersion()
   {
      return currentVersion;
   }

   public void setCurrentVersion(String currentVersion)
   {
      this.currentVersion = currentVersion;
   }

   public boolean isHidden()
   {
      return hidden;
   }

   public void setHidden(boolean hidden)
   {
      this.hidden = hidden;
   }

   public String getPackageName()
   {
      return packageName;
   }

   public void addFile(FileVersionInfo file)
   {
      // FileVersionInfo does not override equals, so only the same instance counts as a duplicate.
      // Insertion order is kept.
      if (!fileVersions.contains(file))
         fileVersions.add(file);
   }

   /**
    * Returns a list of all file names in this object.
    * 
    * @return a list of all file names in this object
    */
   public List<String> getFilenames()
   {
      // Returns a new list, so changing it does not alter this package.
      if (fileVersions != null)
      {
         ArrayList<String> fileNames = new ArrayList<String>();

         for (FileVersionInfo file : fileVersions)
            fileNames.add(file.getFilename());

         return fileNames;
      }

      return null;
   }

   /**
    * Returns a <code>List</code> of all the file information objects in this package versions object.
    * 
    * @return a List of all file information objects
    */
   public List<FileVersionInfo> getFileVersions()
   {
      // A shallow copy: the list is new but the FileVersionInfo objects are shared.
      if (fileVersions != null)
         return new ArrayList<FileVersionInfo>(fileVersions);

      return null;
   }

   /**
    * Returns a list of all category IDs in this object as <code>Strings</code>. Each category ID is only represented once.
    * 
    * @return a List of all category IDs
    */
   public List<String> getCategories()
   {
      if (fileVersions != null)
      {
         List<String> catNames = new ArrayList<>();
         // Categories appear in order of first occurrence. A null category is kept once.
         for (FileVersionInfo file : fileVersions)
            if (!catNames.contains(file.getCategory()))
               catNames.add(file.getCategory());

         return catNames;
      }

      return null;
   }

   /**
    * Returns a list of the file version infos of all files in a category.
    * 
    * @param cat
    *           the category for which the files are to be returned
    * @return a list of the file version infos of all files in a category
    */
   public List<FileVersionInfo> getFilesOfCategory(String cat)
   {
      if (fileVersions != null)
      {
         List<FileVersionInfo> filesInCat = new ArrayList<>();
         // cat must not be null, since equals is called on it.
         for (FileVersionInfo file : fileVersions)
            if (cat.equals(file.getCategory()))
               filesInCat.add(file);

         return filesInCat;
      }

      return null;
   }

   /**
    * Lookup the file version info of a specific file name.
    * 
    * @param filename
    *           the name of the file
    * @return the file version info of the file; <code>null</code> if the file name is unknown
    */
   public FileVersionInfo getFileVersion(String filename)
   {
      if (fileVersions != null)
      {
         // Returns the first match in insertion order. Matching is exact and case-sensitive, and a
         // null filename throws NullPointerException.
         for (FileVersionInfo file : fileVersions)
            if (filename.equals(file.getFilename()))
               return file;
      }

      return null;
   }

}
