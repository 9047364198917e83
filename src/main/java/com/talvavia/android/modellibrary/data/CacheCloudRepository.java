/*
 * A facade over locally cached cloud records and their photos; no remote source is involved. Most
 * methods pass straight through to the local store. Single records read by time as an observable,
 * by cloud id, or as the pending commit are first normalized. Normalizing folds a standalone short
 * code and uuid into the record's short code list. A reference check scans every cached cloud to
 * count how often a photo path is used.
 */
package com.talvavia.android.modellibrary.data;

import android.text.TextUtils;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.data.contract.CacheCloudContract;
import com.talvavia.android.modellibrary.data.local.LocalCacheCloudDataSource;
import com.talvavia.android.modellibrary.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CacheCloudRepository implements CacheCloudContract {


	/**
	 * Volatile with the double-checked lock in getInstance, so only one instance is created and
	 * every thread sees it.
	 */
	private static volatile CacheCloudContract sInstance;

	private final CacheCloudContract.Local mLocalDataSource;


	public static CacheCloudContract getInstance() {
		if (sInstance == null) {
			synchronized (CacheCloudRepository.class) {
				if (sInstance == null) {
					sInstance = new CacheCloudRepository();
				}
			}
		}
		return sInstance;
	}

	private CacheCloudRepository() {
		mLocalDataSource = new LocalCacheCloudDataSource(DataLayer.getLiteOrm());
	}

	@Override
	public Observable<List<CacheCloud>> cacheClouds(Long preparationId) {
		return mLocalDataSource.cacheClouds(preparationId);
	}

	@Override
	public Observable<CacheCloud> rxCacheCloudForTime(Long time) {
		return mLocalDataSource.rxCacheCloudForTime(time).map(updateDataForShortCode);
	}

	@Override
	public CacheCloud cacheCloudForTime(Long time) {
		// Unlike the observable variant, this returns the record without folding its short code
		// into the list.
		return mLocalDataSource.cacheCloudForTime(time);
	}

	@Override
	public Observable<CacheCloud> cacheCloudForCloudId(Long cloudId) {
		return mLocalDataSource.cacheCloudForCloudId(cloudId).map(updateDataForShortCode);
	}

	@Override
	public int deleteForTime(Long time) {
		return mLocalDataSource.deleteForTime(time);
	}

	@Override
	public int deleteAll() {
		return mLocalDataSource.deleteAll();
	}

	@Override
	public long insertOrReplace(CacheCloud cacheCloud) {
		return mLocalDataSource.insertOrReplace(cacheCloud);
	}

	@Override
	public CacheCloud getNeedCommitCacheCloud() {
		return updateDataForShortCode(mLocalDataSource.getNeedCommitCacheCloud());
	}


	// Moves the single short code into the short code list, then clears it
	private static CacheCloud updateDataForShortCode(CacheCloud needCommitCacheCloud) {
		if (needCommitCacheCloud != null) {
			String shortCode = needCommitCacheCloud.getShortCode();
			String uuid = needCommitCacheCloud.getUuid();
			// Duplicates are matched by code only. For example, shortCode "A" with a list already
			// holding code "A" adds nothing, but both fields are still cleared.
			if (!TextUtils.isEmpty(shortCode)) {
				boolean isContain = false;
				List<QrCode> shortCodes = needCommitCacheCloud.getShortCodes();
				if (shortCodes != null) {
					Iterator<QrCode> iterator = shortCodes.iterator();
					while (iterator.hasNext()) {
						QrCode code = iterator.next();
						if (shortCode.equals(code.getCode())) {
							isContain = true;
							break;
						}
					}
				} else {
					// The new list is attached to the record so the added code stays on it.
					shortCodes = new ArrayList<>();
					needCommitCacheCloud.setShortCodes(shortCodes);
				}
				if (!isContain) {
					shortCodes.add(new QrCode(uuid, shortCode));
				}
				// Clearing both fields makes the fold idempotent: a second call sees an empty
				// short code and changes nothing. Null input is returned as null.
				needCommitCacheCloud.setShortCode(null);
				needCommitCacheCloud.setUuid(null);
			}
		}
		return needCommitCacheCloud;
	}

	/**
	 * Wraps the static fold so it can be passed to Observable.map by the observable reads.
	 */
	public Func1<CacheCloud, CacheCloud> updateDataForShortCode = new Func1<CacheCloud, CacheCloud>() {

		@Override
		public CacheCloud call(CacheCloud cloudCache) {
			return updateDataForShortCode(cloudCache);
		}
	};

	@Override
	public long insertOrReplace(Photo photo) {
		return mLocalDataSource.insertOrReplace(photo);
	}

	@Override
	public Observable<Photo> rxPhoto(Long id) {
		return mLocalDataSource.rxPhoto(id);
	}

	@Override
	public Photo photo(Long id) {
		return mLocalDataSource.photo(id);
	}

	@Override
	public List<Photo> photos(List<Long> photos) {
		return mLocalDataSource.photos(photos);
	}

	// True when the photo's path is referenced more than once among the cached clouds
	@Override
	public boolean checkReference(Photo photo) {
		// Every cached cloud is loaded and walked through albums and photos, skipping null entries
		// at each level.
		List<CacheCloud> cacheClouds = mLocalDataSource.cacheCloud();
		boolean one = false;
		for (CacheCloud cacheCloud : cacheClouds) {
			if (cacheCloud != null && cacheCloud.getPhotoAlbumList() != null) {
				for (PhotoAlbum photoAlbum : cacheCloud.getPhotoAlbumList()) {
					if (photoAlbum != null && photoAlbum.getPhotos() != null) {
						for (Photo p : photoAlbum.getPhotos()) {
							if (p != null && ObjectUtils.equals(p.getPath(), photo.getPath())) {
								// The first match only sets the flag, and the second returns true.
								// A path that appears once, such as the photo's own entry, yields
								// false.
								if (one) {
									return true;
								}
								one = true;
							}
						}
					}
				}
			}
		}
		return false;
	}
}
