package demo.framework.mellerel.elvano.com;

import com.alibaba.fastjson.JSON;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an outside service's framework module (push, ad tracking): it keeps and logs each
 * call the game makes to it, as "module/function {params}"; received() lists them all (the console
 * prints it).
 */
public class StandInModule extends BCoreModule
{
    private static final List<String> received = new ArrayList<String>();
    
    private final String mName;
    
    protected StandInModule(String name)
    {
        mName = name;
    }
    
    public static synchronized String received()
    {
        return received.toString();
    }
    
    @Override
    public Object callFunction(String functionName, Map<String, Object> params)
    {
        String call = mName + "/" + functionName + " " + JSON.toJSONString(params);
        BCoreLog.d(call);
        synchronized (StandInModule.class)
        {
            received.add(call);
        }
        return null;
    }
    
    @Override
    public String getModuleName()
    {
        return mName;
    }
    
    @Override
    public String getModuleVersion()
    {
        return "1.0.0";
    }
}
