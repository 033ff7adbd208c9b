/*
 * Lists the files directly inside a folder as MaterialBean entries (name, path, modification time)
 * and sorts them with FileComparator. It can optionally keep only names ending in ".gif", ignoring
 * case. The filter flag and the result list are static and shared, so each call clears the list
 * returned by the previous one, and a filter setting persists into later single-argument calls.
 */
package company.szkj.core;

import company.szkj.gifmaker.mine.FileComparator;
import company.szkj.gifmaker.mine.MaterialBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowerManage implements IConstant {

    private static ArrayList<MaterialBean> dataList=new ArrayList<>();
    private static String fliter="gif";


    private static boolean isFliter=true;


    public static ArrayList<MaterialBean> getFileList(String path,boolean isFilter ){
        // Stays set for later getFileList(path) calls.
        isFliter=isFilter;
        return  getFileList(path);
    }
    public static ArrayList<MaterialBean> getFileList(String path ){
        dataList.clear();
        File file=new File(path);
        // listFiles returns null for a missing path or a non-folder; then the cleared, empty list
        // is returned.
        File[] files=file.listFiles();
        if(files!=null){
            ArrayList<MaterialBean> mbs=new ArrayList<>();
            for (int i=0;i<files.length;i++){
                File f=files[i];
                boolean res=true;
                if(isFliter)
                    res = checkSpecificFile(f);

                if(res){
                    MaterialBean mb=new MaterialBean();
                    mb.name= f.getName();
                    mb.path=f.getPath();
                    mb.time=f.lastModified();
                    // Folders pass the filter but are dropped here, so only files reach the list.
                    if(f.isFile()){
                        mbs.add(mb);
                    }
                }
            }
            dataList.addAll(mbs);
            try{
                // If the sort throws, the error is logged and the list is returned as it stands.
                Collections.sort(dataList,new FileComparator());
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return dataList;
    }

    //选择符合条件的文件
    private static boolean checkSpecificFile(File file){
        String tmpName=file.getName();

        //截取最后一个点到结束的字符串
        String suffixName=tmpName.substring(tmpName.lastIndexOf(".")+1,tmpName.length()).toLowerCase();
        //判断文件是文件夹还是文件 是文件夹则不过滤
        if(file.isDirectory()){
            return  true;
        }
        //查找文件类型是不是要找的文件类型 如果不是 不添加该文件名
        if(suffixName.equals(fliter))
            return  true;
        else
            return false;
    }

}
