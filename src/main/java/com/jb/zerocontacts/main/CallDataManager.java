package com.jb.zerocontacts.main;

import com.jb.zerocontacts.calllog.CallLogManager;
import com.jb.zerocontacts.contact.ContactRepository;
import com.jb.zerocontacts.contact.RawContact;
import com.search.tree.SuffixTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 功能简述: 通信录管理类
 */
public class CallDataManager {

    private static CallDataManager instance = null;

    private ContactRepository mDataSource = null;
    private com.jb.zerocontacts.calllog.CallLogManager mCallLogHelper = null;

    /**
     * 构造函数
     */
    private CallDataManager() {
    }

    /**
     * 功能简述: 单例方法
     *
     * @return CallDataManager
     */
    public static synchronized CallDataManager getInstance() {
        if (instance == null) {
            instance = new CallDataManager();
        }
        return instance;
    }

    /**
     * 功能简述: 获取联系人缓存树
     *
     * @return SuffixTree
     */
    public SuffixTree getCache() {
        return getDataSource().getPrimaryCache();
    }

    /**
     * 功能简述: 查询联系人
     *
     * @param values
     * @param tree
     * @return Collection
     */
    @SuppressWarnings("rawtypes")
    public Collection searchContacts(String values, int tree) {
        // The tree argument is passed straight through to the repository query.
        return getDataSource().queryPrimary(values, tree);
    }

    /**
     * 功能简述: 查询通信记录
     *
     * @param values
     * @param tree
     * @return Collection
     */
    @SuppressWarnings("rawtypes")
    public Collection searchCallLogs(String values, int tree) {
        return getDataSource().querySecondary(values, tree);
    }

    /**
     * 功能简述: 查询
     *
     * @param values
     * @param tree
     * @return Collection
     */
    @SuppressWarnings("rawtypes")
    public Collection searchSms(String values, int tree) {
        return getDataSource().queryTertiary(values, tree);
    }

    /**
     * 功能简述: 判断联系人缓存树是否存在
     *
     * @return boolean
     */
    public boolean hasCache() {
        // Reading this builds the repository on first call if needed.
        return getCache() != null;
    }

    /**
     * 功能简述: 删除通讯日志
     *
     * @param callLogIds
     * @param count
     * @param cache
     * @return boolean
     */
    public boolean deleteCallLogs(List callLogIds, int count, boolean cache) {
        // Count and cache flag go unchanged to the call log manager.
        return getCallLogHelper().deleteCallLogs(callLogIds, count, cache);
    }

    /**
     * 功能简述: 删除通讯日志
     *
     * @param callLogIds
     * @return boolean
     */
    public boolean deleteCallLogs(List callLogIds) {
        return getCallLogHelper().deleteCallLogsById(callLogIds);
    }

    /**
     * 功能简述: 获得数据资源
     *
     * @return 联系人资源管理器
     */
    public ContactRepository getDataSource() {

        // Not synchronized; only getInstance is guarded, so first concurrent calls may build two
        // repositories.
        if (mDataSource == null) {
            mDataSource = new ContactRepository();
        }
        return mDataSource;
    }

    /**
     * 功能简述: 获得日志管理器
     *
     * @return 日志管理器
     */
    private com.jb.zerocontacts.calllog.CallLogManager getCallLogHelper() {
        if (mCallLogHelper == null) {
            mCallLogHelper = new CallLogManager();
        }
        return mCallLogHelper;
    }

    /**
     * 功能简述: 返回联系人集合
     *
     * @return ArrayList
     */
    public ArrayList getAllContacts() {
        return getDataSource().getCallLogContacts();
    }

    /**
     * 功能简述: 重新加载内部的缓存
     */
    public void clearCache() {

        getDataSource().loadCallLogContacts();
    }


    // sim卡
    public ArrayList getAllCallLogs() {
        return getDataSource().loadSimContacts();

    }

    /**
     * 功能简述: 添加联系人
     *
     * @param item
     * @return boolean
     */
    public boolean addContact(RawContact item) {
        return getDataSource().insertRawContact(item);
    }
}
