package demo.framework.mellerel.elvano.com.module_push;

import demo.framework.mellerel.elvano.com.StandInModule;

/**
 * Stand-in for the push module ("push"): keeps and logs registerPush and bindUser.
 */
public class PushModule extends StandInModule
{
    public PushModule()
    {
        super("push");
    }
}
