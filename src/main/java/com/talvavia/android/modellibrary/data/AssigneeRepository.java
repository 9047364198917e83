/*
 * Supplies the assignees of a preparation, asking the remote source first with the signed-in
 * user's id. When the failure is not an HTTP error, it falls back to the local store. A single
 * lazily created instance holds both sources. Each list that is emitted is pruned in place of
 * entries that have no user, so the subscriber receives the pruned list.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.data.contract.AssigneeContract;
import com.talvavia.android.modellibrary.data.local.LocalAssigneeDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteAssigneeDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AssigneeRepository implements AssigneeContract {


	/**
	 * Volatile, together with the second null check inside the lock, lets only one thread
	 * construct the instance and makes the finished object visible to every other thread.
	 */
	private static volatile AssigneeRepository sInstance;

	private AssigneeContract.Local mLocalDataSource;
	private AssigneeContract.Remote mRemoteDataSource;

	public static AssigneeRepository getInstance() {
		if (sInstance == null) {
			synchronized (AssigneeRepository.class) {
				if (sInstance == null) {
					sInstance = new AssigneeRepository();
				}
			}
		}
		return sInstance;
	}

	private AssigneeRepository() {
		mLocalDataSource = new LocalAssigneeDataSource(DataLayer.getLiteOrm());
		mRemoteDataSource = new RemoteAssigneeDataSource(CDRESTfulApiService.getApi(), DataLayer.getGson());
	}

	@Override
	public Observable<List<Assignee>> assignees(final long preparationId) {
		// Read once, when the call is made rather than when the observable is subscribed. The
		// session must hold a user here, or the call throws before any observable exists.
		final long currentUserId = UserSession.getInstance().getUser().getId();
		return mRemoteDataSource.assignees(preparationId, currentUserId)
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends List<Assignee>>>() {
					@Override
					public Observable<? extends List<Assignee>> call(Throwable throwable) {
						// An HttpException means the server answered with an error status, so it
						// is passed on. Any other failure serves the cached list, which is looked
						// up by preparation only, without the user id.
						return throwable instanceof HttpException ? Observable.error(throwable)
								: mLocalDataSource.assignees(preparationId);
					}
				})
				.doOnNext(new Action1<List<Assignee>>() {
					@Override
					public void call(List<Assignee> assignees) {
						// Reassigning the parameter only avoids iterating null. A null emission
						// still reaches the subscriber as null.
						if (assignees == null) {
							assignees = new ArrayList<>(0);
						}
						Iterator<Assignee> iterator = assignees.iterator();
						while (iterator.hasNext()) {
							Assignee assignee = iterator.next();
							if (assignee.getUser() == null) {
								// Removal goes through the iterator so the loop does not fail on
								// concurrent modification. The emitted list must therefore support
								// removal.
								iterator.remove();
							}
						}
					}
				});
	}
}
