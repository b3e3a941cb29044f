package com.sun.srs.im;

import java.io.File;

//
// class GenericData
//
// represents generic data within a SupportInstance description or
// as data payload.
//
public class GenericData implements MessageContent
{
  /**
   * Holds either byte content or a file, never both; the other field stays null, and getMsgContent
   * relies on exactly one being set.
   */
  private byte[] content;
  private String mimeType;
  private File contentFile;

  //
  // constructor -- allow content to be passed in either as a byte
  // array or as a file.
  //
  // XXX the byte array content should have Copy Semantics --
  // either do a defensive copy, or return a clone() of the array
  //
  public GenericData (String mimeType,
                      byte[] data)
  {
    if (mimeType==null)
      throw new IllegalArgumentException("null mimeType");

    if (data==null || data.length==0)
      throw new IllegalArgumentException("null or empty content");

    this.mimeType = mimeType;
    this.content = data;
    this.contentFile = null;
  }

  public GenericData (String mimeType,
                      File data)
  {
    if (mimeType==null)
      throw new IllegalArgumentException("null mimeType");

    // Readability is checked only here, so the file can still change or vanish before it is sent.
    if (data==null || !data.canRead())
      throw new IllegalArgumentException("inaccessible file");

    this.mimeType = mimeType;
    this.contentFile = data;
    this.content = null;
  }

  //
  // accessors
  //
  public byte[] getContent()
  {
    return content;
  }

  public File getContentFile()
  {
    return contentFile;
  }

  public String getMimeType()
  {
    return mimeType;
  }

  //
  // these are used internally
  //
  byte[] getMsgContent()
  {
    // For file content the native layer gets the absolute path, encoded in the platform default
    // charset, instead of the file's bytes. contentIsFile() tells it which kind it received.
    if (content != null)
      return content;

    else if (contentFile != null) {

      // send the name of the underlying file for JNI calls handling
      // generic data.  this is kind of funky -- maybe we should
      // extend the getContent() call to handle files?
      return contentFile.getAbsolutePath().getBytes();
    }
    else {
      throw new RuntimeException("invalid GenericData object?!");
    }
  }

  public boolean contentIsFile()
  {
    return (contentFile != null);
  }

}


//
// Local Variables:
// mode: java;
// c-basic-offset: 2;
// End:
//
