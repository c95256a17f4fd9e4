// Stand-in for AndroidAutoSize's marker interface: an activity that implements it keeps the
// system density instead of the adapted one.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
