package com.sun.srs.im;

//
// MessageContent
//
// tag interface to represent all sorts of message content
//
public interface MessageContent
{
}
