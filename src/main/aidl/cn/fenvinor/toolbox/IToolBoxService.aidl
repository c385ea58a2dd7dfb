package cn.fenvinor.toolbox;

interface IToolBoxService {
    int setConfig(String key, String value);
    String getConfig(String key);
}
