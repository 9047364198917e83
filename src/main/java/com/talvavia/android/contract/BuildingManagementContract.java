/*
 * Feeds the building list of an organization. loadDataSets fetches buildings remotely and shows
 * them unfiltered, while updateDataSets reads the local copy and filters it by a search key. Both
 * paths end in the same Triple of full list, displayed list and alphabet index, which the view
 * receives through onSetDataSet. The index from getIndexes maps each initial letter of a
 * building's pinyin to the position of the first building with that initial. NOT_ENGLISH groups
 * anything outside A to Z. Loading state is raised when the chain is subscribed and cleared when
 * it unsubscribes.
 */
package com.talvavia.android.contract;

import android.text.TextUtils;
import android.util.Pair;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.model.Triple;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.data.BuildingRepository;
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

public interface BuildingManagementContract {

    interface BuildingManagementView extends IView, LoadView {
        void onLoading(boolean nodata);

        void onSetDataSet(List<Building> dateSet, List<Building> searchDataSet, List<Pair<Character, Integer>> indexes);
    }

    class BuildingManagementPresenter extends BasePresenter<BuildingManagementView> {

        public void loadDataSets(long organizationId) {
            // REMOTE mode makes this load come from the server. The third argument is false on
            // both paths.
            Subscription subscription = BuildingRepository.getInstance()
                    .buildings(organizationId, RequestMode.REMOTE, false)
                    .map(new Func1<List<Building>, Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>>>() {
                        @Override
                        public Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>> call(List<Building> buildings) {
                            // Without a search, the full list and the displayed list are the same
                            // instance, and the index covers all buildings.
                            return Triple.create(buildings, buildings, getIndexes(buildings));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new ApiSubscriber<Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>> triple) {
                            getView().onSetDataSet(triple.first, triple.second, triple.third);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void updateDataSets(final String key, long organizationId) {
            Subscription subscription = BuildingRepository.getInstance()
                    .buildings(organizationId, RequestMode.LOCAL, false)
                    .flatMap(new Func1<List<Building>, Observable<Pair<List<Building>, List<Building>>>>() {
                        @Override
                        public Observable<Pair<List<Building>, List<Building>>> call(final List<Building> buildings) {
                            // Zips the unchanged list with its filtered copy so that one emission
                            // carries both. Each just emits exactly once, so exactly one pair
                            // comes out.
                            return Observable
                                    .zip(Observable
                                                    .just(buildings),
                                            Observable
                                                    .just(buildings)
                                                    .map(new Func1<List<Building>, List<Building>>() {
                                                        @Override
                                                        public List<Building> call(List<Building> buildings) {
                                                            // An empty or null key returns the list unchanged,
                                                            // null included. With a key, a null or empty list
                                                            // becomes a new empty list.
                                                            if (!TextUtils.isEmpty(key)) {
                                                                if (buildings == null || buildings.isEmpty()) {
                                                                    buildings = new ArrayList<Building>();
                                                                } else {
                                                                    ArrayList<Building> filterable = new ArrayList<Building>();
                                                                    for (Building building : buildings) {
                                                                        // Case-sensitive substring match on the name. For
                                                                        // example, key Tower keeps North Tower but not north
                                                                        // tower.
                                                                        if (building.getName().contains(key)) {
                                                                            filterable.add(building);
                                                                        }
                                                                    }
                                                                    buildings = filterable;
                                                                }
                                                            }
                                                            return buildings;
                                                        }
                                                    }),
                                            new Func2<List<Building>, List<Building>, Pair<List<Building>, List<Building>>>() {
                                                @Override
                                                public Pair<List<Building>, List<Building>> call(List<Building> all, List<Building> filtered) {
                                                    return new Pair<List<Building>, List<Building>>(all, filtered);
                                                }
                                            });
                        }
                    })
                    .map(new Func1<Pair<List<Building>, List<Building>>, Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>>>() {
                        @Override
                        public Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>> call(Pair<List<Building>, List<Building>> pair) {
                            // The index is built from the filtered list, so its positions point
                            // into the displayed search results rather than the full list.
                            return Triple.create(pair.first, pair.second, getIndexes(pair.second));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Passes false as the nodata flag, whereas loadDataSets calls the
                            // no-argument onLoading.
                            getView().onLoading(false);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new ApiSubscriber<Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>>>() {
                        @Override
                        protected void onOtherError(Throwable e) {
                            e.printStackTrace();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(Triple<List<Building>, List<Building>, List<Pair<Character, Integer>>> triple) {
                            getView().onSetDataSet(triple.first, triple.second, triple.third);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Walks the list once and records, for each initial, the position of the first building
         * that has it. LinkedHashMap keeps the order in which initials were first seen. For
         * example, pinyins Baoding, Beijing, 3rd Street and Chengdu give [(B,0),(#,2),(C,3)]. A
         * null list yields an empty index.
         */
        public List<Pair<Character, Integer>> getIndexes(List<Building> buildings) {
            List<Pair<Character, Integer>> indexes;
            if (buildings == null) {
                indexes = new ArrayList<Pair<Character, Integer>>();
            } else {
                LinkedHashMap<Character, Integer> map = new LinkedHashMap<Character, Integer>();
                indexes = new ArrayList<Pair<Character, Integer>>();
                for (int i = 0; i < buildings.size(); i++) {
                    Building building = buildings.get(i);
                    // Each building needs a non-empty pinyin, and only its first character is
                    // inspected.
                    char first = building.getPinyin().charAt(0);

                    // Only uppercase ASCII letters get their own entry. Lowercase letters, digits
                    // and all other characters share NOT_ENGLISH.
                    if (first >= 'A' && first <= 'Z') {
                        // Only the first occurrence is stored, so later buildings with the same
                        // initial do not move the entry.
                        if (map.get(first) == null) {
                            map.put(first, i);
                        }
                    } else {
                        if (map.get(BuildingManagementContract.NOT_ENGLISH) == null) {
                            map.put(BuildingManagementContract.NOT_ENGLISH, i);
                        }
                    }
                }
                for (Map.Entry<Character, Integer> entry : map.entrySet()) {
                    indexes.add(Pair.create(entry.getKey(), entry.getValue()));
                }
            }
            return indexes;
        }
    }

    /**
     * Section key for buildings whose pinyin does not start with an uppercase A to Z.
     */
    public static final Character NOT_ENGLISH = '#';
}
