package com.sun.srs.im;

//
// class SRSEnum
//
// base class of the named, numbered constants (dispositions,
// severities, queue hints and status values) whose value is handed
// down to the native layer.
//
public abstract class SRSEnum
{
  private String name;
  private int value;

  //
  // constructor
  //
  protected SRSEnum (String name, int value)
  {
    this.name = name;
    this.value = value;
  }

  //
  // accessors
  //
  public int getValue()
  {
    return value;
  }
}
