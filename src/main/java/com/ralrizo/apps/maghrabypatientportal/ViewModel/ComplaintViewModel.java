/*
 * Backs the complaint screens. It loads complaint lists, categories and subcategories, involved
 * persons, complaint status and a case summary, fetches tokens, and submits a new complaint. Each
 * request method raises a progress flag, subscribes to a repository Single, and on completion
 * clears the flag and posts Resource.success with the data or Resource.error with the exception
 * message. Every method except getCase shares the one complaintPP flag. Each result type has its
 * own SingleLiveEvent, so different requests never overwrite each other's results. Subscriptions
 * are gathered in one CompositeDisposable that onCleared disposes.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CategoryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintStatusModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvolvedModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.ComplaintRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class ComplaintViewModel extends ViewModel {

    private ComplaintRepository complaintRepository = ComplaintRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Holds every request subscription. Once onCleared disposes it, any later add is disposed
     * immediately instead of running.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();

    /**
     * This is a public no-argument constructor, so a ViewModelProvider factory that instantiates
     * classes reflectively can create this ViewModel. All dependencies come from the field
     * initializers.
     */
    public ComplaintViewModel() {
    }

    private SingleLiveEvent<Resource<List<ComplaintModel>>> complaintMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<ComplaintModel>>> getComplaintMLD() {
        return complaintMLD;
    }

    /**
     * Seven request methods share this one flag. With two requests in flight, the first to
     * complete posts false while the other is still loading.
     */
    private SingleLiveEvent<Boolean> complaintPP = new SingleLiveEvent<>();
    public LiveData<Boolean> getComplaintPP() {
        return complaintPP;
    }

    public void getComplaints(String authorization, String visitType,String lang){
        complaintPP.postValue(true);

        // visitType and lang are passed through unchanged, and the list arrives later on
        // complaintMLD.
        disposable.add(complaintRepository.getComplaint(authorization,visitType,lang)
                .subscribeWith(new DisposableSingleObserver<List<ComplaintModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<ComplaintModel> apointModel) {
                        complaintPP.postValue(false);
                        complaintMLD.postValue(Resource.success(apointModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        // The error Resource always has null data. Its message is null when the
                        // exception carries none.
                        complaintMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    /**
     * Top-level categories and subcategories use separate events, so loading one list does not
     * replace what observers of the other receive.
     */
    private SingleLiveEvent<Resource<List<CategoryModel>>> categoryMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<CategoryModel>>> getCategoryMLD() {
        return categoryMLD;
    }

    public void getCategoryOrSub(String authorization, String hospitalCode,String parentId,String getWhich){
        complaintPP.postValue(true);

        // parentId and getWhich are forwarded unchanged. Which level is actually fetched depends
        // on the repository, not on this class.
        disposable.add(complaintRepository.getCategoryOrSub(authorization,hospitalCode,parentId,getWhich)
                .subscribeWith(new DisposableSingleObserver<List<CategoryModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<CategoryModel> apointModel) {
                        complaintPP.postValue(false);
                        categoryMLD.postValue(Resource.success(apointModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        categoryMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }




    private SingleLiveEvent<Resource<List<CategoryModel>>> subCategoryMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<CategoryModel>>> getSubCategoryMLD() {
        return subCategoryMLD;
    }

    /**
     * Takes the same parameters as getCategoryOrSub, but calls the repository's
     * getSubCategoryOrSub and posts to subCategoryMLD.
     */
    public void getSubCategoryOrSub(String authorization, String hospitalCode,String parentId,String getWhich){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getSubCategoryOrSub(authorization,hospitalCode,parentId,getWhich)
                .subscribeWith(new DisposableSingleObserver<List<CategoryModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<CategoryModel> apointModel) {
                        complaintPP.postValue(false);
                        subCategoryMLD.postValue(Resource.success(apointModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        subCategoryMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }



    /**
     * Involved-person results have their own event, but their progress still shows on complaintPP.
     */
    private SingleLiveEvent<Resource<List<InvolvedModel>>> involveMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<InvolvedModel>>> getInvolveMLD() {
        return involveMLD;
    }

    /**
     * Takes no user id, so the request depends only on authorization and lang.
     */
    public void getInvolvedPerson(String authorization, String lang){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getInvolvedPerson(authorization,lang)
                .subscribeWith(new DisposableSingleObserver<List<InvolvedModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<InvolvedModel> apointModel) {
                        complaintPP.postValue(false);
                        involveMLD.postValue(Resource.success(apointModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        involveMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }


    /**
     * Carries only the Boolean the repository returns for a save, not the saved complaint.
     */
    private SingleLiveEvent<Resource<Boolean>> saveMLD = new SingleLiveEvent<>();
    public LiveData<Resource<Boolean>> getSaveMLD() {
        return saveMLD;
    }

    /**
     * All thirteen values are forwarded as strings with no parsing or
     * validation in this class.
     */
    public void saveComplaints(String authorization,String mr,String visitNo,String comment,String hospitalCode,
                               String involvedPerson,String involvedName,String lang,String userName,
                               String compCategory,String compSubCategory,String voiceFileName,String vmr){
        complaintPP.postValue(true);

        // The argument order must match the repository signature exactly. Every parameter is a
        // String, so a swapped pair would still compile but send the wrong values.
        disposable.add(complaintRepository.saveComplaints(authorization,mr,visitNo,comment,hospitalCode,involvedPerson,involvedName,
                lang,userName,compCategory,compSubCategory,voiceFileName,vmr)
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean apointModel) {
                        complaintPP.postValue(false);
                        saveMLD.postValue(Resource.success(apointModel));
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        // On failure the data is a null Boolean, so unboxing it without checking
                        // for the error case throws NullPointerException.
                        saveMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }


    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password, String grantType) {
        // Token loading also drives complaintPP, so any progress view bound to it shows during
        // token requests too.
        complaintPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(@NonNull TokenModel tokenModel) {
                        complaintPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                })
        );
    }

    private SingleLiveEvent<Resource<List<ComplaintStatusModel>>> statusMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<ComplaintStatusModel>>> getStatusMLD() {
        return statusMLD;
    }

    public void getStatus(String authorization, String hospitalCode,String mr,String visitNo,String vmr){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getStatus(authorization,hospitalCode,mr,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<List<ComplaintStatusModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<ComplaintStatusModel> statusModel) {
                        complaintPP.postValue(false);
                        statusMLD.postValue(Resource.success(statusModel));
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        statusMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    /**
     * The case summary has its own casePP flag, so it can load alongside the complaint requests
     * without either one clearing the other's progress.
     */
    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    public void getCase(String authorization, String mr,String hospCode, String visitNo, String vmr) {
        casePP.postValue(true);
        // Here mr comes before hospCode, the opposite of getStatus, so callers must keep the two
        // orders apart.
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                    @Override
                    public void onSuccess(CaseSummaryModel data) {
                        casePP.postValue(false);
                        caseMLD.postValue(Resource.success(data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        casePP.postValue(false);
                        caseMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // dispose() cancels pending requests so their callbacks no longer post, and it closes the
        // container for good.
        disposable.dispose();
        super.onCleared();
    }
}
