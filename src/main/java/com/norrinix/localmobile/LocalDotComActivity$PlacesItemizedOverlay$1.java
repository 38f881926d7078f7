package com.norrinix.localmobile;

class LocalDotComActivity$PlacesItemizedOverlay$1
  implements Runnable
{
    final LocalDotComActivity.PlacesItemizedOverlay overlay;

    LocalDotComActivity$PlacesItemizedOverlay$1(LocalDotComActivity.PlacesItemizedOverlay overlay)
    {
        this.overlay = overlay;
    }

    /**
     * Sets app state 15 on LocalDotComActivity.ldc; the overlay field is not used.
     */
    public void run()
    {
        LocalDotComActivity.ldc.setAppState((byte)15);
    }
}
