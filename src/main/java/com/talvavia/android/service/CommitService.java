/*
 * Drains a local queue of cached cloud records to the server, one record at a time, on the
 * IntentService worker thread. For each record the loop first marks it committing. It then uploads
 * each pending photo file, giving the photo the server's id, url and source and deleting the local
 * file. Finally it posts the whole record as a preparation request and deletes the cached row on
 * success. A failure in either phase writes an error state onto the record through
 * onErrorUpdateCacheCloud and stops the loop, so remaining records wait for the next start;
 * progress reaches the UI through EventBus refresh events.
 */
package com.talvavia.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Files;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.bean.ShortCodePhotos;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.request_bean.PreparationRequest;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.NetUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class CommitService extends IntentService {
    public CommitService() {
        super("CommitService");
        // Redelivery makes the system resend the intent if the process dies while onHandleIntent
        // is running, so an interrupted drain is started again.
        setIntentRedelivery(true);
    }

    /**
     * Each call queues another intent; because one run keeps pulling records until none are left
     * or one fails, extra starts only re-check the queue.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, CommitService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing is attempted offline or without a logged-in user; the same user is read again in
        // commit to fill in the submitter id.
        if (NetUtils.isNetworkAvailable(this) && UserSession.getInstance().getUser() != null) {
            startQueueCommit();
        }
    }

    private void startQueueCommit() {
        // The loop ends only when the repository returns no record or when an upload or commit
        // fails, so a record that failed is not retried within this run.
        while (true) {
            // 获取最新的待提交数据
            CacheCloud cacheCloud = CacheCloudRepository.getInstance().getNeedCommitCacheCloud();
            // 没有待提交的数据，退出循环
            if (cacheCloud == null) {
                break;
            }

            // 将这条待提交的数据标记为提交中
            setCommitting(cacheCloud);

            // 上传图片
            boolean isSuccess = uploadFiles(cacheCloud);
            if (!isSuccess) {
                break;
            }
            BuglyLog.d("CommitService", "图片上传完毕，开始提交 短码：" + cacheCloud.getShortCode());

            // 提交
            isSuccess = commit(cacheCloud);
            if (!isSuccess) {
                break;
            }
        }
    }

    /**
     * Persisting the committing status and clearing earlier error fields before any network work
     * lets the list screen show progress; onErrorUpdateCacheCloud overwrites these fields on
     * failure, and a successful commit deletes the row instead.
     */
    private void setCommitting(CacheCloud cacheCloud) {
        cacheCloud.setCacheCloudStatus("committing");
        cacheCloud.setNetError(false);
        cacheCloud.setErrorMsg(null);
        CacheCloudRepository.getInstance().insertOrReplace(cacheCloud);
        EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);
        BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                , new String[]{"操作：状态变更为上传中"
                , "短码：" + cacheCloud.getShortCode()
                , "信息：" + cacheCloud}));
    }

    /**
     * Returns false as soon as one upload fails, leaving later photos unuploaded; skipped photos
     * (invalid id or missing file) are not failures, so a record whose photos are all skipped
     * returns true and goes on to commit.
     */
    private boolean uploadFiles(CacheCloud cacheCloud) {
        String shortCode = cacheCloud.getShortCode();
        BuglyLog.d("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：开始上传图片", "短码：" + shortCode}));
        List<PhotoAlbum> photoAlbumList = cacheCloud.getPhotoAlbumList();
        for (PhotoAlbum photoAlbum : photoAlbumList) {
            if (photoAlbum == null) {
                continue;
            }
            List<Photo> photos = photoAlbum.getPhotos();
            if (photos == null) {
                continue;
            }
            for (int index = 0; index < photos.size(); index++) {
                // 查询数据库最新的照片信息
                Photo photo = photos.get(index);
                // Photos with an autoId are reloaded from the database so that an id already
                // stored by an earlier upload makes checkInvalid skip the photo rather than upload
                // it again.
                if (photo.getAutoId() != null) {
                    photo = CacheCloudRepository.getInstance().photo(photo.getAutoId());
                }

                // 获取这张照片的信息
                String onPhotoAlbumInfo = photoAlbum.getNameChinese() + " 第 " + index + " 张";

                BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                        , new String[]{"操作：检查图片"
                        , "短码：" + shortCode
                        , "照片所属信息：" + onPhotoAlbumInfo
                        , "信息：" + photo}));

                // 检查数据是否合法
                if (checkInvalid(photo, shortCode, onPhotoAlbumInfo)) {
                    // Writing the reloaded photo back keeps the in-memory record in step with the
                    // database, so the request built later uses the stored server id; if the
                    // reload gave null, null is stored here.
                    photos.set(index, photo);
                    continue;
                }

                // 检查图片文件是否合法
                if (checkPathInvalid(photo, shortCode, onPhotoAlbumInfo)) {
                    continue;
                }

                // 开始上传
                photo = uploadFile(photo, cacheCloud, onPhotoAlbumInfo);

                // uploadFile has already recorded the error on cacheCloud before returning null,
                // so this branch only needs to stop.
                if (photo == null) {     // 返回 null 表示上传失败
                    return false;
                } else {                 // 反之，上传成功，处理
                    photos.set(index, photo);

                    // 更新每个 PhotoAlbum 对应的 Photo，path 值如果相同，则将这些 Photo 替换掉
                    for (PhotoAlbum pa : photoAlbumList) {
                        if (pa == null) {
                            continue;
                        }
                        List<Photo> photoList = pa.getPhotos();
                        if (photoList == null) {
                            continue;
                        }
                        for (int i = 0; i < photoList.size(); i++) {
                            Photo p = photoList.get(i);
                            if (p == null) {
                                continue;
                            }
                            if (ObjectUtils.equals(photo.getPath(), p.getPath())) {
                                photoList.set(i, photo);
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    private boolean checkInvalid(Photo photo, String shortCode, String onPhotoAlbumInfo) {
        // Only a photo whose id is exactly 0 counts as pending upload; a null photo, a null id or
        // any nonzero id (such as the server id set by uploadFile) is skipped. For example id 0 is
        // uploaded, id 57 is skipped, null is skipped.
        boolean isInvalid = photo == null || photo.getId() == null || photo.getId() != 0;
        if (isInvalid) {
            BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                    , new String[]{"操作：跳过图片"
                    , "短码：" + shortCode
                    , "照片所属信息：" + onPhotoAlbumInfo
                    , "信息：" + "photo == null || photo.getId() == null || photo.getId() != 0 = " + isInvalid}));
        }
        return isInvalid;
    }

    private boolean checkPathInvalid(Photo photo, String shortCode, String onPhotoAlbumInfo) {
        // Both a missing path and a directory count as invalid, so only an existing regular file
        // is uploaded.
        File file = new File(photo.getPath());
        boolean exists = file.exists();
        boolean isFile = file.isFile();
        boolean isInvalid = !exists || !isFile;
        if (isInvalid) {
            BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                    , new String[]{"操作：跳过图片（图片不存在）"
                    , "短码：" + shortCode
                    , "照片所属信息：" + onPhotoAlbumInfo
                    , "信息：" + "file.exists() = " + exists + " file.isFile() = " + isFile}));
        }
        return isInvalid;
    }

    private Photo uploadFile(Photo photo, CacheCloud cacheCloud, String onPhotoAlbumInfo) {
        BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                , new String[]{"操作：上传图片"
                , "短码：" + cacheCloud.getShortCode()
                , "照片所属信息：" + onPhotoAlbumInfo}));
        String path = photo.getPath();
        File file = new File(path);
        // The file goes out as a single multipart part named "image" with a fixed image/jpeg type,
        // whatever the file's real format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        Call<MDXResponse<Files>> upload = RESTfulApiService.getApi().upload(body);

        try {
            // execute() blocks until the response arrives, which is acceptable because
            // onHandleIntent runs off the main thread.
            Response<MDXResponse<Files>> execute = upload.execute();
            if (execute.isSuccessful()) {
                Files files = execute.body().data;
                List<Files.FilesBean> data = files.getFiles();
                // Only the first entry of the returned file list is used, matching the one file
                // sent per request.
                Files.FilesBean filesBean = data.get(0);

                // 更新照片信息
                photo.setSource(filesBean.getSource());
                photo.setUrl(filesBean.getUrl());
                // Giving the photo the server id makes its id nonzero, which is what checkInvalid
                // relies on to skip it later.
                photo.setId(filesBean.getId());

                BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                        , new String[]{"操作：上传成功"
                        , "短码：" + cacheCloud.getShortCode()
                        , "照片所属信息：" + onPhotoAlbumInfo
                        , "返回信息：" + data
                        , "信息：" + photo}));

                // 记录：上传草稿中的照片
                AVAnalytics.onEvent(null, "drafts.upload");

                // 更新数据
                long lastRow = CacheCloudRepository.getInstance().insertOrReplace(photo);

                // The local file is deleted only after the new id has been stored, so a failed
                // database write leaves the original file on disk.
                if (lastRow != -1) {
                    // 删除原始照片文件
                    boolean isDeleted = new File(path).delete();

                    BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                            , new String[]{"操作：数据库更新成功"
                            , "短码：" + cacheCloud.getShortCode()
                            , "照片所属信息：" + onPhotoAlbumInfo
                            , "数据库行号：" + lastRow
                            , "删除文件：" + isDeleted}));
                } else {
                    BuglyLog.d("CommitService", TextUtils.join("    ;;;    "
                            , new String[]{"操作：数据库更新失败"
                            , "短码：" + cacheCloud.getShortCode()
                            , "照片所属信息：" + onPhotoAlbumInfo}));

                    CrashReport.postCatchedException(new SQLiteException("数据库更新失败"));
                }

                // 通知页面刷新照片显示
                EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD_PHOTO);

                // The photo is returned even when the database write failed, so the in-memory
                // record still carries the server id for this run.
                return photo;
            } else {
                // onHttpError buffers the error body and reads a clone of it, so the body can
                // still be read again here for the log message.
                onHttpError(cacheCloud, execute);

                // 获取服务器返回的错误信息
                String errorMsg = null;
                try {
                    errorMsg = execute.errorBody().string();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                BuglyLog.e("CommitService", TextUtils.join("    ;;;    "
                        , new String[]{"操作：上传失败（Http 错误）"
                        , "短码：" + cacheCloud.getShortCode()
                        , "照片所属信息：" + onPhotoAlbumInfo
                        , "Http Code" + execute.code()
                        , "信息：" + errorMsg}));

                AVAnalytics.onEvent(null, "drafts.upload.failed", AVAnalyticsUtils.map("error", execute.code() + " :: " + " " + errorMsg));

                CrashReport.postCatchedException(new HttpException(execute));

                return null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onErrorUpdateCacheCloud(null, cacheCloud);

            BuglyLog.e("CommitService", TextUtils.join("    ;;;    "
                    , new String[]{"操作：上传失败（其他错误）"
                    , "短码：" + cacheCloud.getShortCode()
                    , "照片所属信息：" + onPhotoAlbumInfo}), throwable);

            CrashReport.postCatchedException(throwable);

            return null;
        }
    }

    /**
     * Returns true only after the server accepts the request and the cached row is deleted; every
     * failure path writes the error onto the record and returns false, which stops the queue loop.
     */
    private boolean commit(CacheCloud cacheCloud) {
        BuglyLog.d("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：提交云账", "短码：" + cacheCloud.getShortCode(), "信息：" + cacheCloud}));

        PreparationRequest request = transformRequestPreparation(cacheCloud);

        // 设置提交人信息
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            request.setUserId(user.getId());
        }

        Long cloudId = request.getCloudId();

        BuglyLog.d("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：转换请求格式", "短码：" + cacheCloud.getShortCode(), "信息：" + request}));

        Call<MDXResponse<Cloud>> preparation;
        // A null or non-positive cloud id selects the preparation overload without a cloud id; a
        // positive one is passed to the server as well.
        if (cloudId == null || cloudId <= 0) {
            preparation = CDRESTfulApiService.getApi().preparation(cacheCloud.getPreparationId(), request);
        } else {
            preparation = CDRESTfulApiService.getApi().preparation(cacheCloud.getPreparationId(), cloudId, request);
        }
        try {
            Response<MDXResponse<Cloud>> response = preparation.execute();
            if (response.isSuccessful()) {
                Cloud cloud = response.body().data;

                // 删除这条数据
                CacheCloudRepository.getInstance().deleteForTime(cacheCloud.getTime());

                // 通知刷新列表
                EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);

                // 通知 CloudDetailActivity 刷新
                if (cloud != null) {
                    // The detail screen is told the cloud id only when the response carried data.
                    EventBus.getDefault().post(new CloudDetailActivity.RefreshCloud(cloud.getId()));
                }

                BuglyLog.d("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：提交成功", "短码：" + cacheCloud.getShortCode()}));
                return true;
            } else {
                onHttpError(cacheCloud, response);

                // 获取服务器返回的错误信息
                String errorMsg = null;
                try {
                    errorMsg = response.errorBody().string();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                BuglyLog.e("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：提交失败（Http 错误）", "短码：" + cacheCloud.getShortCode(), "Http Code" + response.code(), "信息：" + errorMsg}));

                CrashReport.postCatchedException(new HttpException(response));

                return false;
            }
        } catch (Throwable throwable) {
            // 失败后等待 1 秒
            try {
                // The one-second pause applies only to thrown failures, not HTTP errors, and
                // delays the return before the record is marked as a net error.
                Thread.sleep(1000);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

            throwable.printStackTrace();
            onErrorUpdateCacheCloud(null, cacheCloud);

            BuglyLog.e("CommitService", TextUtils.join("    ;;;    ", new String[]{"操作：提交失败（其他错误）", "短码：" + cacheCloud.getShortCode()}), throwable);

            CrashReport.postCatchedException(throwable);

            return false;
        }
    }

    /**
     * Builds the server request from the cached record: scalar fields are copied, related objects
     * are reduced to their ids, and photos are grouped by album type using their server ids.
     */
    private PreparationRequest transformRequestPreparation(CacheCloud cacheCloud) {
        PreparationRequest request = new PreparationRequest();
        request.setCloudId(cacheCloud.getCloudId());
        final Long originalItemId = cacheCloud.getOriginalItemId();
        // originalItemId is sent only when positive; relationItemId below is sent only when it is
        // not 0.
        if (originalItemId != null && originalItemId > 0) {
            request.setOriginalItemId(originalItemId);
        }
        request.setUuid(cacheCloud.getUuid());
        request.setShortCode(cacheCloud.getShortCode());
        request.setShortCodes(cacheCloud.getShortCodes());
        request.setDeviceStatus(cacheCloud.getDeviceStatus());
        request.setMemo(cacheCloud.getMemo());
        request.setName(cacheCloud.getName());
        request.setAssetNumber(cacheCloud.getAssetNumber());
        request.setDeviceType(cacheCloud.getDeviceType());
        final Building building = cacheCloud.getBuilding();
        if (building != null) {
            request.setBuildingId(building.getId());
        }
        Floor floor = cacheCloud.getFloor();
        if (floor != null) {
            request.setFloorId(floor.getId());
        }
        final Department affiliatedDepartment = cacheCloud.getAffiliatedDepartment();
        if (affiliatedDepartment != null) {
            request.setAffiliatedDepartmentId(affiliatedDepartment.getId());
        }
        final Department useDepartment = cacheCloud.getUseDepartment();
        if (useDepartment != null) {
            request.setUseDepartmentId(useDepartment.getId());
        }

        // Null tags are dropped; a null or empty tag list leaves the tag ids unset rather than
        // sending an empty list.
        if (cacheCloud.getTags() != null && !cacheCloud.getTags().isEmpty()) {
            List<Long> tagIds = new ArrayList<>();
            for (Tag bean : cacheCloud.getTags()) {
                if (bean != null) {
                    tagIds.add(bean.getId());
                }
            }
            request.setTagIds(tagIds);
        }
        if (cacheCloud.getRelationItemId() != 0) {
            request.setRelationItemId(cacheCloud.getRelationItemId());
        }

        HashMap<QrCode, List<Long>> qrCodeListHashMap = new HashMap<>();
        ArrayList<PreparationRequest.Photo> photos = new ArrayList<>();
        // Albums without photos produce no entry; photos with a null id are left out of an album's
        // items, while an id of 0 is still included.
        for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
            if (photoAlbum.getPhotos() != null && !photoAlbum.getPhotos().isEmpty()) {
                PreparationRequest.Photo photo = new PreparationRequest.Photo();
                photo.setType(photoAlbum.getType());
                List<Long> items = new ArrayList<>();
                for (Photo entity : photoAlbum.getPhotos()) {
                    if (entity != null && entity.getId() != null) {
                        items.add(entity.getId());

                        // For "qrcode" albums, each photo with a short code is matched against the
                        // request's QrCode list by code, and its id is collected under that
                        // QrCode. For example, codes A and B with photos 11 and 12 both tagged A
                        // give {A: [11, 12]} and no entry for B.
                        if (photoAlbum.getType().equals("qrcode")) {
                            if (!TextUtils.isEmpty(entity.getShortCode())) {
                                List<QrCode> shortCodes = request.getShortCodes();
                                for (QrCode shortCode : shortCodes) {
                                    if (shortCode.getCode().equals(entity.getShortCode())) {
                                        List<Long> photoIds = qrCodeListHashMap.get(shortCode);

                                        if (photoIds == null) {
                                            photoIds = new ArrayList<>();
                                        }

                                        photoIds.add(entity.getId());

                                        qrCodeListHashMap.put(shortCode, photoIds);
                                    }
                                }
                            }
                        }
                    }
                }

                photo.setItems(items);
                photos.add(photo);
            }
        }

        request.setPhotos(photos);

        List<ShortCodePhotos> shortCodePhotosList = new ArrayList<>();
        // One ShortCodePhotos entry is built per matched QrCode; their order follows HashMap
        // iteration, which is not defined.
        Set<QrCode> shortCodes = qrCodeListHashMap.keySet();
        for (QrCode shortCode : shortCodes) {
            List<Long> photoIds = qrCodeListHashMap.get(shortCode);
            ShortCodePhotos shortCodePhotos = new ShortCodePhotos(shortCode, photoIds);
            shortCodePhotosList.add(shortCodePhotos);
        }

        request.setShortCodePhotos(shortCodePhotosList);
        return request;
    }

    private void onHttpError(CacheCloud cacheCloud, Response execute) {
        // The whole body is pulled into the buffer and a clone is read, so the original body stays
        // unread for the callers, which call errorBody().string() afterwards.
        ResponseBody errorBody = execute.errorBody();
        MDXResponse<Object> error;
        try {
            BufferedSource source = errorBody.source();
            source.request(Long.MAX_VALUE);
            String string = source.buffer().clone().readUtf8();
            error = DataLayer.getGson().fromJson(string, new TypeToken<MDXResponse<Object>>() {
            }.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            error = new MDXResponse<>();
        }

        // A body that fails to parse, or parses to null, becomes an empty MDXResponse so the HTTP
        // code can always be attached and the record is handled as a server error rather than a
        // net error.
        if (error == null) {
            error = new MDXResponse<>();
        }
        error.httpCode = execute.code();

        onErrorUpdateCacheCloud(error, cacheCloud);
    }

    /**
     * A null errors argument means a thrown failure: the record is flagged as a net error and set
     * back to readyToCommit. A server error instead stores the message from ErrorUtils.transform,
     * clears the net-error flag and clears the status. Both cases reset priority to 0, persist the
     * record and refresh the list.
     */
    private void onErrorUpdateCacheCloud(MDXResponse errors, CacheCloud cacheCloud) {
        if (errors == null) {
            cacheCloud.setNetError(true);
            cacheCloud.setErrorMsg(null);
            cacheCloud.setCacheCloudStatus("readyToCommit");
        } else {
            String s = ErrorUtils.transform(errors, this);
            cacheCloud.setErrorMsg(s);

            cacheCloud.setNetError(false);
            cacheCloud.setCacheCloudStatus(null);
        }
        cacheCloud.setPriority(0L);
        CacheCloudRepository.getInstance().insertOrReplace(cacheCloud);
        EventBus.getDefault().post(RefreshEvent.CACHE_CLOUD);
    }
}
