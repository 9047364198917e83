/*
 * Feeds a department list view with three values at once: the organization's departments, a list
 * that may be filtered, and a letter index that pairs each pinyin initial with the position of its
 * first department. loadDataSets fetches remotely and shows both lists unfiltered. updateDataSets
 * reads the local copy and narrows the second list to names containing a search key. Both
 * pipelines do the repository and index work on the io scheduler and deliver results on the main
 * thread. Each brackets the request with onLoading and onLoaded and adds its subscription to the
 * presenter's composite subscription.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;
import android.util.Pair;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.model.Triple;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.data.DepartmentRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public interface DepartmentManagementContract {
    /**
     * Index key shared by every department whose pinyin starts with anything outside the uppercase
     * range 'A' to 'Z', including lowercase letters and digits.
     */
    Character NOT_ENGLISH = '#';

    interface DepartmentManagementView extends IView, LoadView {
        /**
         * list is the unfiltered set and searchList is the one to display; each index pair is a
         * letter with the position of its first entry in searchList.
         */
        void onSetDataSet(List<Department> list, List<Department> searchList, List<Pair<Character, Integer>> indexes);

        /**
         * updateDataSets passes false here, while loadDataSets calls the no-argument onLoading
         * instead.
         */
        void onLoading(boolean useDialog);
    }

    class DepartmentManagementPresenter extends BasePresenter<DepartmentManagementView> {

        /**
         * Fetches with RequestMode.REMOTE and gives the same list to the view as both the full and
         * the search list, so the index covers the unfiltered data.
         */
        public void loadDataSets(long organizationId) {
            Subscription subscription = DepartmentRepository.getInstance().departments(organizationId, RequestMode.REMOTE)
                    .map(new Func1<List<Department>, Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>>>() {
                        @Override
                        public Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>> call(List<Department> departments) {
                            // Runs on the io scheduler set by subscribeOn below, so building the
                            // index stays off the main thread.
                            return Triple.<List<Department>, List<Department>, List<Pair<Character, Integer>>>create(departments, departments, getIndexes(departments));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    }).doOnUnsubscribe(new Action0() {
                        // doOnUnsubscribe fires when the subscription ends, whether after
                        // completion, after an error or on cancellation, so onLoaded follows
                        // onLoading on every path.
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>>>() {
                        // Failures that carry an MDXResponse go to onLoadError; all other
                        // throwables are printed and passed to onError.
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse mdxResponse) {
                            getView().onLoadError(mdxResponse);
                        }

                        @Override
                        public void onNext(Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>> triple) {
                            getView().onSetDataSet(triple.first, triple.second, triple.third);
                        }
                    });
            // Registering the subscription lets the presenter's composite subscription cancel it
            // together with the others.
            getCompositeSubscription().add(subscription);
        }

        /**
         * Reads the local copy and emits the full list plus the entries whose name contains key;
         * String.contains is case-sensitive, so key "Sales" keeps "Sales East" but not "sales
         * team".
         */
        public void updateDataSets(final String key, long organizationId) {
            Subscription subscription = DepartmentRepository.getInstance().departments(organizationId, RequestMode.LOCAL)
                    .flatMap(new Func1<List<Department>, Observable<Pair<List<Department>, List<Department>>>>() {
                        @Override
                        public Observable<Pair<List<Department>, List<Department>>> call(final List<Department> departments) {
                            // zip pairs the untouched list with its filtered copy; both sources
                            // are single-item just() streams, so exactly one Pair is emitted.
                            return Observable.zip(Observable.just(departments), Observable.<List<Department>>just(departments).map(new Func1<List<Department>, List<Department>>() {
                                @Override
                                public List<Department> call(List<Department> departments) {
                                    // A null or empty key leaves the list as it is, so the search
                                    // list is the same object as the full list, or null if the
                                    // repository emitted null.
                                    if (!TextUtils.isEmpty(key)) {
                                        // With a key but no departments, an empty list is returned
                                        // instead of null.
                                        if (departments == null || departments.isEmpty()) {
                                            departments = new ArrayList<>();
                                        } else {
                                            List<Department> temps = new ArrayList<>();
                                            for (Department t : departments) {
                                                if (t.getName().contains(key)) {
                                                    temps.add(t);
                                                }
                                            }
                                            departments = temps;
                                        }
                                    }
                                    return departments;
                                }
                            }), new Func2<List<Department>, List<Department>, Pair<List<Department>, List<Department>>>() {
                                @Override
                                public Pair<List<Department>, List<Department>> call(List<Department> listList, List<Department> listList2) {
                                    return new Pair<>(listList, listList2);
                                }
                            });
                        }
                    }).map(new Func1<Pair<List<Department>, List<Department>>, Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>>>() {
                        @Override
                        public Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>> call(Pair<List<Department>, List<Department>> listListPair) {
                            // The index is built over the filtered list, so its positions point
                            // into the search list, not the full one.
                            return Triple.<List<Department>, List<Department>, List<Pair<Character, Integer>>>create(listListPair.first, listListPair.second, getIndexes(listListPair.second));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // false is passed for useDialog here, unlike the no-argument onLoading
                            // used by the remote load.
                            getView().onLoading(false);
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    }).subscribe(new ApiSubscriber<Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse mdxResponse) {
                            getView().onLoadError(mdxResponse);
                        }

                        @Override
                        public void onNext(Triple<List<Department>, List<Department>, List<Pair<Character, Integer>>> triple) {
                            getView().onSetDataSet(triple.first, triple.second, triple.third);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Returns one pair per distinct initial, in order of first appearance, each holding the
         * position of the first department with that initial; a null or empty list gives an empty
         * result. Example: pinyin values "An", "Bo", "8x", "Bi", "Ce" give ('A',0), ('B',1),
         * ('#',2), ('C',4).
         */
        public List<Pair<Character, Integer>> getIndexes(List<Department> list) {
            List<Pair<Character, Integer>> indexes;
            if (list == null || list.isEmpty()) {
                indexes = new ArrayList<>();
            } else {
                LinkedHashMap<Character, Integer> indexesMap = new LinkedHashMap<>();
                indexes = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Department department = list.get(i);
                    // Every department needs a non-empty pinyin, since charAt(0) throws on an
                    // empty string.
                    char c = department.getPinyin().charAt(0);
                    if (c < 'A' || c > 'Z') {
                        // Only the first position per key is stored and later matches are skipped,
                        // so each value marks where that group begins.
                        if (indexesMap.get(NOT_ENGLISH) == null) {
                            indexesMap.put(NOT_ENGLISH, i);
                        }
                    } else {
                        if (indexesMap.get(c) == null) {
                            indexesMap.put(c, i);
                        }
                    }
                }
                // LinkedHashMap keeps insertion order, so the pairs come out in the order each
                // initial was first met, not alphabetically.
                for (Map.Entry<Character, Integer> entry : indexesMap.entrySet()) {
                    indexes.add(Pair.create(entry.getKey(), entry.getValue()));
                }
            }
            return indexes;
        }
    }
}
