/*
 * Unchecked, message-only exception thrown by Interval and Note for invalid input.
 */
package com.privedor.musictheory.corelib;

public class CompleteTheoryException extends RuntimeException
{
  public CompleteTheoryException(String message)
  {
    super(message);
  }
}
