package demo.framework.mellerel.elvano.com.module_advert;

import demo.framework.mellerel.elvano.com.StandInModule;

/**
 * Stand-in for the ad-tracking module ("advert"): keeps and logs each track event it receives.
 */
public class AdvertModule extends StandInModule
{
    public AdvertModule()
    {
        super("advert");
    }
}
