/*
 * Configuration object registered as a built-in component; the provider fills its public fields
 * from the ralnelin_ meta-data.
 */
package ralnelin.config;

/**
 * onekit框架初始化所需要的配置
 */
public class InitConfig {

    public String appId;
    public String appName;
    public String channel;

    public InitConfig() {

    }


    @Override
    public String toString() {
        return "ComponentInitConfig{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
