package com.norrinix.localmobile;

class LocalDotComActivity$PlacesItemizedOverlay$2
  implements Runnable
{
    final LocalDotComActivity.PlacesItemizedOverlay overlay;

    LocalDotComActivity$PlacesItemizedOverlay$2(LocalDotComActivity.PlacesItemizedOverlay overlay)
    {
        this.overlay = overlay;
    }

    /**
     * Sets app state 22 on LocalDotComActivity.ldc; the overlay field is not used.
     */
    public void run()
    {
        LocalDotComActivity.ldc.setAppState((byte)22);
    }
}
