/*
 * Maps a numeric layout resource id to the binding object for that layout. getDataBinder takes an
 * already inflated root view, the layout id it came from and a DataBindingComponent, picks the
 * matching binding class by switching on the id, and returns what that class's static bind call
 * gives back for the same view and component. An id that matches no case yields null, and the
 * overload that takes an array of root views yields null for every input. The class holds no
 * instance state, so its methods need no set-up and can be called in any order.
 */
package android.databinding;

import android.view.View;

import com.talvavia.android.databinding.ActivityAssignTaskBinding;
import com.talvavia.android.databinding.ActivityAssigneeDetailsBinding;
import com.talvavia.android.databinding.ActivityAssigneeListBinding;
import com.talvavia.android.databinding.ActivityBasicDataManagementBinding;
import com.talvavia.android.databinding.ActivityBuildingManagementBinding;
import com.talvavia.android.databinding.ActivityCloudDetailBinding;
import com.talvavia.android.databinding.ActivityCropBinding;
import com.talvavia.android.databinding.ActivityDepartmentManagementBinding;
import com.talvavia.android.databinding.ActivityEditBuildingBinding;
import com.talvavia.android.databinding.ActivityEditDepartmentBinding;
import com.talvavia.android.databinding.ActivityEditFloorBinding;
import com.talvavia.android.databinding.ActivityFloorManagementBinding;
import com.talvavia.android.databinding.ActivityInputBinding;
import com.talvavia.android.databinding.ActivityMainBinding;
import com.talvavia.android.databinding.ActivityOriginalDetailBinding;
import com.talvavia.android.databinding.ActivityPhotoAlbumBinding;
import com.talvavia.android.databinding.ActivityPreparationDetailBinding;
import com.talvavia.android.databinding.ActivityPreparationTaskBinding;
import com.talvavia.android.databinding.ActivityReconciliationBinding;
import com.talvavia.android.databinding.ActivityScanQrCodeToCloudBinding;
import com.talvavia.android.databinding.ActivityScanQrCodeToRelationBinding;
import com.talvavia.android.databinding.ActivitySignInBinding;
import com.talvavia.android.databinding.ActivitySignInWithAccountBinding;
import com.talvavia.android.databinding.ActivitySignUpBinding;
import com.talvavia.android.databinding.ActivitySigninInWithVerifyCodeBinding;
import com.talvavia.android.databinding.ActivityUserProfileBinding;
import com.talvavia.android.databinding.DialogInviteAssigneeBinding;
import com.talvavia.android.databinding.DialogShareAppBinding;
import com.talvavia.android.databinding.FragmentCachePreparationItemBinding;
import com.talvavia.android.databinding.FragmentCameraBinding;
import com.talvavia.android.databinding.FragmentCloudListBinding;
import com.talvavia.android.databinding.FragmentDeviceInfoInputBinding;
import com.talvavia.android.databinding.FragmentMessageListBinding;
import com.talvavia.android.databinding.FragmentMessagesBinding;
import com.talvavia.android.databinding.FragmentOriginalBinding;
import com.talvavia.android.databinding.FragmentPreparationListBinding;
import com.talvavia.android.databinding.FragmentQrCodeScannerBinding;
import com.talvavia.android.databinding.FragmentReconciliationScene1Binding;
import com.talvavia.android.databinding.FragmentReconciliationScene2Binding;
import com.talvavia.android.databinding.FragmentSettingsBinding;
import com.talvavia.android.databinding.ItemAssigneeBinding;
import com.talvavia.android.databinding.ItemAssigneeWithCheckboxBinding;
import com.talvavia.android.databinding.ItemAssignmentBinding;
import com.talvavia.android.databinding.ItemAssignmentPlusBinding;
import com.talvavia.android.databinding.ItemBasicDataBinding;
import com.talvavia.android.databinding.ItemBorrowingBinding;
import com.talvavia.android.databinding.ItemBottomSheetDialogStringBinding;
import com.talvavia.android.databinding.ItemCacheCloudBinding;
import com.talvavia.android.databinding.ItemCloudBinding;
import com.talvavia.android.databinding.ItemErrorBinding;
import com.talvavia.android.databinding.ItemImageBinding;
import com.talvavia.android.databinding.ItemLoadingBinding;
import com.talvavia.android.databinding.ItemLoadingMoreBinding;
import com.talvavia.android.databinding.ItemLoadingMoreErrorBinding;
import com.talvavia.android.databinding.ItemLoadingMoreNoDataBinding;
import com.talvavia.android.databinding.ItemLogBinding;
import com.talvavia.android.databinding.ItemLogViewAllBinding;
import com.talvavia.android.databinding.ItemMessageBinding;
import com.talvavia.android.databinding.ItemNoDataBinding;
import com.talvavia.android.databinding.ItemOriginalBinding;
import com.talvavia.android.databinding.ItemPhotoBinding;
import com.talvavia.android.databinding.ItemPhotosBinding;
import com.talvavia.android.databinding.ItemPreparationBinding;
import com.talvavia.android.databinding.ItemQrCodeToInputBinding;
import com.talvavia.android.databinding.ItemQrCodeToRelateBinding;
import com.talvavia.android.databinding.ItemReconciliationCloudBinding;
import com.talvavia.android.databinding.ItemReconciliationOriginalBinding;
import com.talvavia.android.databinding.ItemRelationBinding;
import com.talvavia.android.databinding.ItemSelectTypeBinding;
import com.talvavia.android.databinding.ItemSelectedAssigneeBinding;
import com.talvavia.android.databinding.ItemStatsBinding;
import com.talvavia.android.databinding.ItemSubtitleBinding;
import com.talvavia.android.databinding.ItemTagBinding;
import com.talvavia.android.databinding.ItemTaskTitleBinding;
import com.talvavia.android.databinding.ItemTypeBinding;
import com.talvavia.android.databinding.ItemUserCollectBinding;
import com.talvavia.android.databinding.NavHeaderMainBinding;
import com.talvavia.android.databinding.SearchViewBinding;

/**
 * Package-private, so only code in the android.databinding package can create it or call it; the
 * lookup table lives entirely in the switch of getDataBinder, with one import above for each
 * binding class that switch can return.
 */
class DataBinderMapper {
  /**
   * A static final int set from a literal is a compile-time constant that other classes in this
   * package can read; neither method in this class reads it.
   */
  final static int TARGET_MIN_SDK = 16;
  
  /**
   * Takes no arguments and sets nothing, because the class has no instance fields; every instance
   * therefore behaves the same.
   */
  public DataBinderMapper() {
  }

  /**
   * Returns the binding for a single root view, or null when layoutId is none of the ids listed
   * below. The view and bindingComponent are never inspected or stored here; both are handed
   * unchanged to the chosen bind method, so what happens when either is null, or when the view was
   * inflated from a different layout, depends on that method. Example: a layoutId equal to
   * R.layout.item_tag reaches the item_tag case and returns ItemTagBinding.bind(view,
   * bindingComponent).
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Java requires every case label to be a compile-time constant, so this switch compiles only
    // while each R.layout field is a final int. If two of these layout ids held the same value,
    // the duplicate label would be a compile error rather than a silent wrong match. The cases are
    // sorted by layout name, but order has no effect on the result because dispatch is by value.
    switch (layoutId) {
      // Each case block ends in a return, so control never falls through into the next case. A
      // layout added to the app gets a binding from this method only after a case and the matching
      // import are added here; until then its id falls through to the null at the end.
      case  com.talvavia.android.R.layout.activity_assign_task: {
        return ActivityAssignTaskBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_assignee_details: {
        return ActivityAssigneeDetailsBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_assignee_list: {
        return ActivityAssigneeListBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_basic_data_management: {
        return ActivityBasicDataManagementBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_building_management: {
        return ActivityBuildingManagementBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_cloud_detail: {
        return ActivityCloudDetailBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_crop: {
        return ActivityCropBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_department_management: {
        return ActivityDepartmentManagementBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_edit_building: {
        return ActivityEditBuildingBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_edit_department: {
        return ActivityEditDepartmentBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_edit_floor: {
        return ActivityEditFloorBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_floor_management: {
        return ActivityFloorManagementBinding.bind(view, bindingComponent);
      }
      // One of several layouts whose case differs from its neighbours only in the layout id and
      // the binding class named; every case follows the same single-call pattern.
      case  com.talvavia.android.R.layout.activity_input: {
        return ActivityInputBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_main: {
        return ActivityMainBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_original_detail: {
        return ActivityOriginalDetailBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_photo_album: {
        return ActivityPhotoAlbumBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_preparation_detail: {
        return ActivityPreparationDetailBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_preparation_task: {
        return ActivityPreparationTaskBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_reconciliation: {
        return ActivityReconciliationBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_scan_qr_code_to_cloud: {
        return ActivityScanQrCodeToCloudBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_scan_qr_code_to_relation: {
        return ActivityScanQrCodeToRelationBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_sign_in: {
        return ActivitySignInBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_sign_in_with_account: {
        return ActivitySignInWithAccountBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_sign_up: {
        return ActivitySignUpBinding.bind(view, bindingComponent);
      }
      // The binding class is named explicitly in each case rather than derived from the layout
      // name, so the spelling of the resource name and the class name only have to agree with what
      // is written here.
      case  com.talvavia.android.R.layout.activity_signin_in_with_verify_code: {
        return ActivitySigninInWithVerifyCodeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.activity_user_profile: {
        return ActivityUserProfileBinding.bind(view, bindingComponent);
      }
      // The two dialog layouts are looked up exactly like the activity layouts; nothing in this
      // method distinguishes between screen kinds.
      case  com.talvavia.android.R.layout.dialog_invite_assignee: {
        return DialogInviteAssigneeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.dialog_share_app: {
        return DialogShareAppBinding.bind(view, bindingComponent);
      }
      // Fragment layouts start here and run through fragment_settings, still one bind call per id.
      case  com.talvavia.android.R.layout.fragment_cache_preparation_item: {
        return FragmentCachePreparationItemBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_camera: {
        return FragmentCameraBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_cloud_list: {
        return FragmentCloudListBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_device_info_input: {
        return FragmentDeviceInfoInputBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_message_list: {
        return FragmentMessageListBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_messages: {
        return FragmentMessagesBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_original: {
        return FragmentOriginalBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_preparation_list: {
        return FragmentPreparationListBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_qr_code_scanner: {
        return FragmentQrCodeScannerBinding.bind(view, bindingComponent);
      }
      // Here the layout name ends in scene1 while the next one ends in scene_2; since each case
      // pairs an id with a class directly, that difference in naming does not affect which binding
      // is returned.
      case  com.talvavia.android.R.layout.fragment_reconciliation_scene1: {
        return FragmentReconciliationScene1Binding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_reconciliation_scene_2: {
        return FragmentReconciliationScene2Binding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.fragment_settings: {
        return FragmentSettingsBinding.bind(view, bindingComponent);
      }
      // Item layouts start here and make up the largest group of cases; like every other case,
      // each returns a fresh result from its own bind call, and nothing is cached between calls.
      case  com.talvavia.android.R.layout.item_assignee: {
        return ItemAssigneeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_assignee_with_checkbox: {
        return ItemAssigneeWithCheckboxBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_assignment: {
        return ItemAssignmentBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_assignment_plus: {
        return ItemAssignmentPlusBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_basic_data: {
        return ItemBasicDataBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_borrowing: {
        return ItemBorrowingBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_bottom_sheet_dialog_string: {
        return ItemBottomSheetDialogStringBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_cache_cloud: {
        return ItemCacheCloudBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_cloud: {
        return ItemCloudBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_error: {
        return ItemErrorBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_image: {
        return ItemImageBinding.bind(view, bindingComponent);
      }
      // The item_loading, item_loading_more, item_loading_more_error and item_loading_more_no_data
      // cases are separate ids and therefore separate cases, even though their names share a
      // prefix.
      case  com.talvavia.android.R.layout.item_loading: {
        return ItemLoadingBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_loading_more: {
        return ItemLoadingMoreBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_loading_more_error: {
        return ItemLoadingMoreErrorBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_loading_more_no_data: {
        return ItemLoadingMoreNoDataBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_log: {
        return ItemLogBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_log_view_all: {
        return ItemLogViewAllBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_message: {
        return ItemMessageBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_no_data: {
        return ItemNoDataBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_original: {
        return ItemOriginalBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_photo: {
        return ItemPhotoBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_photos: {
        return ItemPhotosBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_preparation: {
        return ItemPreparationBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_qr_code_to_input: {
        return ItemQrCodeToInputBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_qr_code_to_relate: {
        return ItemQrCodeToRelateBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_reconciliation_cloud: {
        return ItemReconciliationCloudBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_reconciliation_original: {
        return ItemReconciliationOriginalBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_relation: {
        return ItemRelationBinding.bind(view, bindingComponent);
      }
      // item_select_type and item_type are distinct cases with distinct binding classes; a caller
      // passing one id never receives the other's binding.
      case  com.talvavia.android.R.layout.item_select_type: {
        return ItemSelectTypeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_selected_assignee: {
        return ItemSelectedAssigneeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_stats: {
        return ItemStatsBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_subtitle: {
        return ItemSubtitleBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_tag: {
        return ItemTagBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_task_title: {
        return ItemTaskTitleBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_type: {
        return ItemTypeBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.item_user_collect: {
        return ItemUserCollectBinding.bind(view, bindingComponent);
      }
      // The last two cases, nav_header_main and search_view, are the only ones outside the
      // activity, dialog, fragment and item groups.
      case  com.talvavia.android.R.layout.nav_header_main: {
        return NavHeaderMainBinding.bind(view, bindingComponent);
      }
      case  com.talvavia.android.R.layout.search_view: {
        return SearchViewBinding.bind(view, bindingComponent);
      }
    }
    // Reached only when layoutId matched no case label; callers must check for null before using
    // the result, because no exception is thrown for an unknown id.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views at once. It takes the same component and
   * id as the single-view method but ignores all three arguments, so no layout gets a binding
   * through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Returns null whatever the array holds, including an empty or null array, and the views are
    // never read.
    return null;
  }
}
