/*
 * Maps device siglas to numeric ids in both directions over one fixed table, which getAll rebuilds
 * on every call. Unknown or blank input gives 0 from getId and null from getSigla.
 */
package br.ind.neos.sun.domain.model;

import java.util.HashMap;
import java.util.Map;

public class DeviceId
{
    /**
     * Null, empty and unlisted siglas all return 0, so 0 means no id. Keys match exactly,
     * including case and the space in TIN100 MIC.
     */
    public static int getId(String deviceSigla)
    {
        int deviceId = 0;

        if (deviceSigla == null || deviceSigla.isEmpty())
        {
            return deviceId;
        }

        HashMap<String, Integer> deviceIdList;
        deviceIdList = DeviceId.getAll();

        if (deviceIdList.containsKey(deviceSigla))
        {
            deviceId = deviceIdList.get(deviceSigla);
        }

        return deviceId;
    }

    public static HashMap<String, Integer> getAll()
    {

        HashMap<String, Integer> list = new HashMap<>();

        list.put("JAU130", 19);
        list.put("JAU200", 20);
        list.put("ABI100", 80);
        list.put("ABI200", 88);
        list.put("SEG100", 32);
        list.put("APE100", 49);
        list.put("SMP100", 96);
        list.put("SMP200", 104);
        list.put("SIM110", 65);
        list.put("SIM200", 66);
        list.put("SIM300", 67);
        list.put("SOP100", 128);
        list.put("MOX100", 129);
        list.put("ASE100", 144);
        list.put("AVM100", 160);
        list.put("AQT100", 176);
        list.put("TIN100 MIC", 192);
        list.put("TIN100", 193);
        list.put("SPK100", 208);
        list.put("MDC100", 209);

        return list;
    }

    /**
     * Non-positive ids return null at once. Otherwise the method scans the table for the entry
     * with that value. No two siglas share an id, so the result is unique, and getSigla(getId(s))
     * returns s for every listed sigla s.
     */
    public static String getSigla(int deviceId)
    {
        String deviceSigla = null;

        if (deviceId <= 0)
        {
            return null;
        }

        HashMap<String, Integer> deviceList;
        deviceList = DeviceId.getAll();

        if (deviceList.containsValue(deviceId))
        {
            for (Map.Entry<String, Integer> entry : deviceList.entrySet())
            {
                if (entry.getValue() == deviceId)
                {
                    deviceSigla = entry.getKey();
                    break;
                }
            }
        }

        return deviceSigla;
    }
}
