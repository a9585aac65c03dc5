/*
 * Looks up a value in one of five key=value asset files chosen by an int constant, using one
 * lazily created shared instance. Each readAttribute call reloads the chosen file into
 * readFilesMap, so the map holds only the most recent file's entries, and returns the value for
 * the trimmed key or null.
 */
package com.gardatra.mobile9yin.utils;

import com.gardatra.mobile9yin.app.NYApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ReadFiles {
    private static ReadFiles instance;
    public final int PowerLevel=1;//战斗力Ini
    public final int School=2;//门派Ini
    public final int CharacterFlag=3;//性别Ini
    public final int guild_pos_name=4;//帮会职位
    public final int life=5;//气血、内力

    public HashMap<String,String> readFilesMap=new HashMap<String, String>();

    /**
     * 获取单例对象
     * @return
     */
    public static ReadFiles getInstance() {
        // Created on first call and reused afterwards.
        if (instance == null) {
            instance = new ReadFiles();
        }
        return instance;
    }

    /**
     * 读取解析文件
     * @param nyApp
     * @param fileInstance 哪个配置文件Ini
     * @param key 从哪获取的数字 战斗力：power_level  帮派职位 guild_pos_name
     * @return
     */
    public  String readAttribute(NYApp nyApp,int fileInstance,String key){
        String fileName="";
        try {
            switch (fileInstance) {
                case PowerLevel:
                    fileName="PowerLevel.ini";
                    break;
                case School:
                    fileName="school.ini";
                    break;
                case CharacterFlag:
                    fileName="CharacterFlag.ini";
                    break;
                case guild_pos_name:
                    fileName="guild_pos_name.ini";
                    break;
                case life:
                    fileName="life.ini";
                    break;
            }
            // Clearing first keeps entries from a previously read file from answering this lookup.
            readFilesMap.clear();
            InputStream in = nyApp.getAssets().open(fileName);
            //判断是否读取到文件
            if (in!=null){
                InputStreamReader inputStreamReader=new InputStreamReader(in,"UTF-8");
                //使用bufferreader读取减少与系统交互次数
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                //声明获取行的变量
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Only the text between the first and second "=" is kept as the value: "a=b=c"
                    // stores "a" to "b"; keys keep any surrounding spaces.
                    String[] parts = line.split("=");
                    readFilesMap.put(parts[0],parts[1]);
                }
                bufferedReader.close();
                //判断获取到的key是否存在 如果不存在则返回 null
               if (readFilesMap.containsKey(key.trim())){
                   return readFilesMap.get(key.trim());
               }
            }
        } catch (IOException e) {
            // A read failure is printed and ends in the null return below.
            e.printStackTrace();
        }
       return null;
    }

}
