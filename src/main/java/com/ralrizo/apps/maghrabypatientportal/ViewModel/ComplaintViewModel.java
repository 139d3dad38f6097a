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

/**
 * Backs complaint lists, category and sub-category lookups, involved persons, saving, status,
 * token refresh and case summary. Every call except getCase drives the single complaintPP flag.
 */
public class ComplaintViewModel extends ViewModel {

    private ComplaintRepository complaintRepository = ComplaintRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Holds all request subscriptions so onCleared can stop them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();

    public ComplaintViewModel() {
    }

    private SingleLiveEvent<Resource<List<ComplaintModel>>> complaintMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<ComplaintModel>>> getComplaintMLD() {
        return complaintMLD;
    }

    /**
     * Seven request methods share this flag, and there is no count of outstanding calls. Whichever
     * finishes first posts false while others may still be running, so the flag reflects only the
     * latest post.
     */
    private SingleLiveEvent<Boolean> complaintPP = new SingleLiveEvent<>();
    public LiveData<Boolean> getComplaintPP() {
        return complaintPP;
    }

    public void getComplaints(String token, String key,String userId){
        // postValue rather than setValue lets this method and its callbacks run on any thread,
        // since the thread the repository's Single emits on is not fixed here.
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getComplaint(token,key,userId)
                .subscribeWith(new DisposableSingleObserver<List<ComplaintModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<ComplaintModel> apointModel) {
                        // The flag is posted before the result, so the indicator hides ahead of
                        // the list reaching observers.
                        complaintPP.postValue(false);
                        complaintMLD.postValue(Resource.success(apointModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        // On failure the data slot is null, and the message is whatever getMessage
                        // returns, possibly null.
                        complaintMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    /**
     * Category and sub-category results use separate LiveData, so one lookup's answer never
     * reaches the other's observer.
     */
    private SingleLiveEvent<Resource<List<CategoryModel>>> categoryMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<CategoryModel>>> getCategoryMLD() {
        return categoryMLD;
    }

    public void getCategoryOrSub(String token, String key,String userId,String catId){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getCategoryOrSub(token,key,userId,catId)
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

    public void getSubCategoryOrSub(String token, String key,String userId,String sub2Id){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getSubCategoryOrSub(token,key,userId,sub2Id)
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



    private SingleLiveEvent<Resource<List<InvolvedModel>>> involveMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<InvolvedModel>>> getInvolveMLD() {
        return involveMLD;
    }

    /**
     * Takes no user id, so the request depends only on token and key.
     */
    public void getInvolvedPerson(String token, String key){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getInvolvedPerson(token,key)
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


    private SingleLiveEvent<Resource<Boolean>> saveMLD = new SingleLiveEvent<>();
    public LiveData<Resource<Boolean>> getSaveMLD() {
        return saveMLD;
    }

    /**
     * All thirteen values, lat and lon included, are forwarded as strings with no parsing or
     * validation in this class.
     */
    public void saveComplaints(String token,String key,String userId,String compCat,String compSubCat,
                               String incIden,String complAbout,String compTitle,String compDetails,
                               String compDate,String lat,String lon,String locDetails){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.saveComplaints(token,key,userId,compCat,compSubCat,incIden,complAbout,
                compTitle,compDetails,compDate,lat,lon,locDetails)
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean apointModel) {
                        complaintPP.postValue(false);
                        // A false Boolean from the repository is still wrapped as success. Only a
                        // thrown error yields Resource.error, so observers must check the value as
                        // well.
                        saveMLD.postValue(Resource.success(apointModel));
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        complaintPP.postValue(false);
                        saveMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }


    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * Raises the complaint flag, so a token refresh shows the same indicator as the complaint
     * requests and can be cleared by any of them.
     */
    public void tokenInit(String username, String password, String grantType, String maghToken) {
        complaintPP.postValue(true);
        disposable.add(tokenRepository.getToken(username, password, grantType, maghToken)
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

    public void getStatus(String token, String key,String iden,String userId,String maghrabyAPPkey){
        complaintPP.postValue(true);

        disposable.add(complaintRepository.getStatus(token,key,iden,userId,maghrabyAPPkey)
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

    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    /**
     * Uses casePP rather than complaintPP, so a case summary load neither shows nor hides the
     * complaint indicator.
     */
    public void getCase(String token, String key,String patientId, String docId, String caseType) {
        casePP.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(token, key, patientId,docId,caseType)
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
        // dispose() cancels pending requests and leaves the container permanently disposed, so any
        // later addition is disposed at once. That matches the ViewModel not being used after
        // onCleared.
        disposable.dispose();
        super.onCleared();
    }
}
