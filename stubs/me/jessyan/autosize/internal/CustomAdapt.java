// Stand-in for me.jessyan.autosize.internal.CustomAdapt (AndroidAutoSize; no registry serves it):
// an activity or fragment that picks its own adaptation, by width or by height, and its own
// design size in dp (0 or less means the design size from the manifest meta-data).
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
