/*
 * Reads and edits an organization's departments. The request mode chooses remote, local, or remote
 * with local fallback, and a successful remote list replaces the organization's cached
 * departments. Create, update and delete call the server first and mirror the result locally only
 * when it is emitted. Create and update take the user id from the session, while delete takes it
 * as an argument. Every list from departments is sorted in place by the departments' natural
 * order.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.contract.DepartmentContract;
import com.talvavia.android.modellibrary.data.local.LocalDepartmentDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteDepartmentDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DepartmentRepository implements DepartmentContract {


	/**
	 * Volatile with the double check inside the lock, so one instance is created and visible to
	 * all threads.
	 */
	private static volatile DepartmentContract sInstance;

	private final DepartmentContract.Local mLocalDataSource;
	private final DepartmentContract.Remote mRemoteDataSource;

	public static DepartmentContract getInstance() {
		if (sInstance == null) {
			synchronized (DepartmentRepository.class) {
				if (sInstance == null) {
					sInstance = new DepartmentRepository();
				}
			}
		}
		return sInstance;
	}

	private DepartmentRepository() {
		mLocalDataSource = new LocalDepartmentDataSource(DataLayer.getLiteOrm());
		mRemoteDataSource = new RemoteDepartmentDataSource(CDRESTfulApiService.getApi(), DataLayer.getGson());
	}

	@Override
	public Observable<List<Department>> departments(final Long organizationId, RequestMode requestMode) {
		Observable<List<Department>> listObservable;
		switch (requestMode) {

			// REMOTE uses the server only, so any failure reaches the subscriber.
			case REMOTE:
				listObservable = departmentsFromRemote(organizationId);
				break;
			case LOCAL:
				listObservable = departmentsFromLocal(organizationId);
				break;
			default:
				listObservable = departmentsFromRemote(organizationId).onErrorResumeNext(new Func1<Throwable, Observable<? extends List<Department>>>() {
					@Override
					public Observable<? extends List<Department>> call(Throwable throwable) {
						// An HTTP error status from the server propagates. Other failures fall
						// back to the organization's cached departments.
						return throwable instanceof HttpException ? Observable.error(throwable)
								: departmentsFromLocal(organizationId);
					}
				});
		}
		// Sorting applies to all three modes and changes the emitted list itself.
		return listObservable.doOnNext(funcSort);
	}

	/**
	 * Public and stateless, so other callers can reuse it on any non-null department list.
	 */
	public static final Action1<List<Department>> funcSort = new Action1<List<Department>>() {
		@Override
		public void call(List<Department> departments) {
			Collections.sort(departments);
		}
	};

	@Override
	public Observable<Department> createDepartment(String name, long organizationId) {
		// The session must hold a user when this is called, because its id is read immediately.
		return mRemoteDataSource.createDepartment(name, organizationId, UserSession.getInstance().getUser().getId()).doOnNext(new Action1<Department>() {
			@Override
			public void call(Department department) {
				mLocalDataSource.insertOrUpdate(department);
			}
		});
	}

	@Override
	public Observable<Department> updateDepartment(String name, Department department) {
		return mRemoteDataSource.updateDepartment(name, department, UserSession.getInstance().getUser().getId()).doOnNext(new Action1<Department>() {
			@Override
			public void call(Department department) {
				mLocalDataSource.insertOrUpdate(department);
			}
		});
	}

	@Override
	public Observable<Object> deleteDepartment(final long departmentId, long organizationId, long userId) {
		return mRemoteDataSource.deleteDepartment(departmentId, organizationId, userId).doOnNext(new Action1<Object>() {
			@Override
			public void call(Object aVoid) {
				// The local row is deleted only after the server confirms the delete.
				mLocalDataSource.delete(departmentId);
			}
		});
	}

	private Observable<List<Department>> departmentsFromLocal(Long organizationId) {
		return mLocalDataSource.departments(organizationId);
	}

	private Observable<List<Department>> departmentsFromRemote(final Long organizationId) {
		return mRemoteDataSource.departments(organizationId).doOnNext(new Action1<List<Department>>() {
			@Override
			public void call(List<Department> departments) {
				// Clearing first means departments removed on the server do not linger locally.
				// The fresh list is then inserted whole.
				mLocalDataSource.deleteAll(organizationId);
				mLocalDataSource.insert(departments);
			}
		});
	}

}
