/*
 * A final class whose only constructor is private, so no code outside it can create an instance.
 */
package android;

public final class UnusedStubRC {

  private UnusedStubRC() {
  }
}
