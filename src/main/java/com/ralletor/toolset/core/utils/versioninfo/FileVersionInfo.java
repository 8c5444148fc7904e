package com.ralletor.toolset.core.utils.versioninfo;

import java.util.StringTokenizer;

/**
 * A class containing file version information, like the filename, version string and category.
 */
public class FileVersionInfo
{
   private String   category;
   private String   filename;
   private String   currentVersion;
   private String   newVersion;
   private String   displayName;
   private boolean  hidden;
   private String   packageName;

   /**
    * Leaves every field null and hidden false, for subclasses that set fields themselves.
    */
   protected FileVersionInfo()
   {
   }

   /**
    * Create a new <code>FileVersionInfo</code>.
    * 
    * @param category
    *           the category of the file
    * @param filename
    *           the filename (without path)
    */
   public FileVersionInfo(String category, String filename)
   {
      this.setCategory(category);
      this.setFilename(filename);
   }

   /**
    * Create a new <code>FileVersionInfo</code>.
    * 
    * @param pkgName
    *           the name of the package
    * @param category
    *           the category of the file
    * @param filename
    *           the filename (without path)
    */
   public FileVersionInfo(String pkgName, String category, String filename)
   {
      this.setPackageName(pkgName);
      this.setCategory(category);
      this.setFilename(filename);
   }

   /**
    * Return the display name of the file.
    * 
    * @return the display name
    */
   public String getDisplayName()
   {
      return displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   protected void setCategory(String category)
   {
      this.category = category;
   }

   /**
    * Return the category of the file.
    * 
    * @return the category
    */
   public String getCategory()
   {
      return category;
   }

   protected void setFilename(String filename)
   {
      this.filename = filename;
   }

   /**
    * Return the filename without path.
    * 
    * @return the filename
    */
   public String getFilename()
   {
      return filename;
   }

   /**
    * Return the version String.
    * 
    * @return the current version
    */
   public String getCurrentVersion()
   {
      return currentVersion;
   }

   /**
    * Set the current version string.
    * 
    * @param version
    *           the version to set
    */
   public void setCurrentVersion(String version)
   {
      // Stored normalised, e.g. "V2.03" becomes "V2.3". A null argument is stored as an empty
      // string, so the getter returns null only while the setter has never been called.
      currentVersion = stripLeadingZeroesFromParts(version);
   }

   /**
    * Return the version String.
    * 
    * @return the new version
    */
   public String getNewVersion()
   {
      return newVersion;
   }

   /**
    * Set the version string.
    * 
    * @param version
    *           the version to set
    */
   public void setNewVersion(String version)
   {
      newVersion = stripLeadingZeroesFromParts(version);
   }

   /**
    * Define if the file info is hidden.
    * 
    * @param hidden
    *           true if this file version is hidden
    */
   public void setHidden(boolean hidden)
   {
      this.hidden = hidden;
   }

   /**
    * Return if the file info is hidden.
    * 
    * @return true if this file version is hidden
    */
   public boolean isHidden()
   {
      return hidden;
   }

   /**
    * @return the packageName
    */
   public String getPackageName()
   {
      return packageName;
   }

   /**
    * @param packageName
    *           the packageName to set
    */
   public void setPackageName(String packageName)
   {
      this.packageName = packageName;
   }

   /**
    * Strips leading zeroes from the parts between the "." of the given input data.
    * 
    * @param dataToStrip
    *           the String to strip the 0 from, e.g. "V2.03"
    * @return The stripped string, e.g. "V2.3"
    */
   private String stripLeadingZeroesFromParts(String dataToStrip)
   {
      String tmp;
      StringBuffer result = new StringBuffer();

      if (dataToStrip != null)
      {
         // StringTokenizer yields no empty tokens, so "1..2" becomes "1.2", and leading or
         // trailing dots are dropped.
         StringTokenizer tokenizer = new StringTokenizer(dataToStrip, ".");
         while (tokenizer.hasMoreElements())
         {
            tmp = (String) tokenizer.nextElement();
            // The length check keeps a lone zero: "007" becomes "7" and "000" becomes "0".
            while (tmp.startsWith("0") && tmp.length() > 1)
            {
               tmp = tmp.substring(1, tmp.length());
            }
            result.append(tmp);
            // iff there are still more parts, insert the separator
            if (tokenizer.hasMoreElements())
            {
               result.append(".");
            }
         }
      }
      return result.toString();
   }

   /**
    * Check whether the new version is newer than the old one.
    * 
    * @return true if the new version is newer.
    */
   public boolean hasNewerVersion()
   {
      boolean hasNewer = false;
      
      if (getCurrentVersion() != null && getNewVersion() != null)
      {
         try
         {
            // A negative result means current is lower than new. A non-numeric part such as "V2"
            // throws NumberFormatException, which leaves the result false.
            hasNewer = (compareVersions(getCurrentVersion(), getNewVersion()) < 0);
         } catch (NumberFormatException e)
         {
            // nothing to do here
         }
      } else if (getCurrentVersion() == null && getNewVersion() != null)
      {
         hasNewer = true;      
      } else
      {
         hasNewer = false;
      }
      
      return hasNewer;
   }

   public boolean hasSameVersion()
   {
      boolean hasSame = false;
      
      if (getCurrentVersion() != null && getNewVersion() != null)
      {
         try
         {
            hasSame = (compareVersions(getCurrentVersion(), getNewVersion()) == 0);
         } catch (NumberFormatException e)
         {
            // nothing to do here
         }
      }

      return hasSame;
   }

   public boolean hasOlderVersion()
   {
      boolean hasOlder = false;
      
      if (getCurrentVersion() != null && getNewVersion() != null)
      {
         try
         {
            hasOlder = (compareVersions(getCurrentVersion(), getNewVersion()) > 0);
         } catch (NumberFormatException e)
         {
            // nothing to do here
         }
      }

      return hasOlder;
   }
   
   /**
    * Compares two version strings part by part.
    * <p>
    * The method Returns a negative integer, zero, or a positive integer as the first argument is
    * less than, equal to, or greater than the second.
    * 
    * @param v1 the first version string
    * @param v2 the second version string
    * 
    * @return a negative integer/zero/a positive integer iff v1 is less than/equals/greater than v2
    * @throws NumberFormatException
    *            if a part of the version strings is not a number (not an int)
    */
   public static int compareVersions(String v1, String v2) throws NumberFormatException
   {
      // A null second version ranks the first one higher.
      if (v2 == null)
      {
         return +1;
      }

      StringTokenizer s1 = new StringTokenizer(v1, ".");
      StringTokenizer s2 = new StringTokenizer(v2, ".");
      int diff = 0;
      int i1;
      int i2;

      // Stops at the first differing part or when both strings run out of parts. A missing trailing
      // part counts as zero, so "1.2" and "1.2.0" compare equal.
      while ((s1.hasMoreTokens() || s2.hasMoreTokens()) && diff == 0)
      {
         String p1 = s1.hasMoreTokens() ? s1.nextToken() : "0";
         String p2 = s2.hasMoreTokens() ? s2.nextToken() : "0";
         i1 = Integer.parseInt(p1);
         i2 = Integer.parseInt(p2);
         // Only the sign matters to callers: comparing parts 3 and 10 gives -7.
         diff = i1 - i2;
      }
      return diff;
   }
   
   /**
    * Return the class instance as String.
    * 
    * @return the String representation of this class instance
    */
   @Override
   public String toString()
   {
      // Shows only the filename, current version and display name. Category, new version and
      // hidden flag are left out.
      StringBuilder sb = new StringBuilder();
      sb.append("FileVersionInfo ['");
      sb.append(this.filename);
      sb.append("', '");
      sb.append(this.currentVersion);
      sb.append("', '");
      sb.append(this.displayName);
      sb.append("']");
      return sb.toString();
   }
}
