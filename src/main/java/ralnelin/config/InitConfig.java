/*
 * Configuration object registered as a built-in component; toString prints null for appId, appName
 * and channel.
 */
package ralnelin.config;

/**
 * onekit框架初始化所需要的配置
 */
public class InitConfig {

    public InitConfig() {

    }


    @Override
    public String toString() {
        return "ComponentInitConfig{" +
                "appId='" + (String) null + '\'' +
                ", appName='" + (String) null + '\'' +
                ", channel='" + (String) null + '\'' +
                '}';
    }
}
