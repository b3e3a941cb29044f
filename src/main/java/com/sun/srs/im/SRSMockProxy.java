package com.sun.srs.im;

import java.io.File;

//
// class SRSMockProxy
//
// provides a mechanism for Initiating Managers to interact with some
// source other than the SRS.  An input file and an output file are
// handed to the native layer in place of a real proxy connection.
//
public class SRSMockProxy
{
  private File infile;
  private File outfile;

  //
  // constructor
  //
  public SRSMockProxy()
  {
    // With both files null, register still runs in mock mode, with null file names.
    this(null,null);
  }

  public SRSMockProxy(File infile, File outfile)
  {
    // can't access file?
    if (infile!=null && !infile.canRead())
      throw new IllegalArgumentException("unreadable input file");

    // exist, but can't write?
    if (outfile!=null &&
        outfile.exists() &&
        !outfile.canWrite())
      throw new IllegalArgumentException("unwritable output file");

    this.infile = infile;
    this.outfile = outfile;
  }

  //
  // accessors
  //
  public String getInfileName()
  {
    // Null when no file was given; the name goes straight to the native register call.
    return (infile!=null?infile.getAbsolutePath():null);
  }

  public String getOutfileName()
  {
    return (outfile!=null?outfile.getAbsolutePath():null);
  }

}


//
// Local Variables:
// mode: java;
// c-basic-offset: 2;
// End:
//
