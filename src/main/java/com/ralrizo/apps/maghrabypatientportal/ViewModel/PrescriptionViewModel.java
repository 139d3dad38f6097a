/*
 * Fetches a visit's prescriptions, its case summary and an access token from three repository
 * singletons. Each Single's outcome is posted as a Resource success or error into a separate event
 * holder, which is read through a LiveData getter. Prescriptions and token share the progress flag
 * prescriptionPP, while the case summary has its own casePP, so the two can report loading
 * independently. All subscriptions go into one CompositeDisposable, which onCleared disposes.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.PrescriptionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.PrescriptionRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class PrescriptionViewModel extends ViewModel {
    private TokenRepository tokenRepository;
    private PrescriptionRepository prescriptionRepository;
    private CompositeDisposable disposable;
    private SingleLiveEvent<Resource<List<PrescriptionModel>>> prescriptionMLD;
    private SingleLiveEvent<Boolean> prescriptionPP;
    //token
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable;

    //case summary
    private LastVisitsRepository lastVisitsRepository;
    /**
     * caseMLD and casePP have package access rather than private, so other classes in this package
     * can reach them directly as well as through getCaseMLD and getCasePP.
     */
    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD;
    SingleLiveEvent<Boolean> casePP;

    public PrescriptionViewModel() {
        tokenRepository = TokenRepository.getInstance();
        prescriptionRepository = PrescriptionRepository.getInstance();
        disposable = new CompositeDisposable();
        prescriptionMLD = new SingleLiveEvent<>();
        prescriptionPP = new SingleLiveEvent<>();
        tokenMutable = new SingleLiveEvent<>();
        //case summary
        lastVisitsRepository = LastVisitsRepository.getInstance();
        caseMLD = new SingleLiveEvent<>();
        casePP = new SingleLiveEvent<>();

    }

    //prescription

    public LiveData<Resource<List<PrescriptionModel>>> getPrescriptionMLD() {
        return prescriptionMLD;
    }

    public LiveData<Boolean> getPrescriptionPP() {
        return prescriptionPP;
    }

    /**
     * silent is not sent to the repository; it only decides whether progress is shown. When it
     * is true, no true is posted, but false is still posted on completion, so observers can get a
     * false with no true before it.
     */
    public void prescriptionInit(String authorization, String mr, String hospCode
            , String visitNo, boolean silent, String vmr) {

        if (!silent)
            prescriptionPP.postValue(true);
        // The same authorization, mr, hospCode, visitNo and vmr arguments are taken by getCase, so
        // a caller can request prescriptions and the case summary for one visit with identical
        // values.
        disposable.add(prescriptionRepository.getPrescriptions(authorization, mr, hospCode
                , visitNo, vmr)
                .subscribeWith(new DisposableSingleObserver<List<PrescriptionModel>>() {
                    @Override
                    public void onSuccess(List<PrescriptionModel> prescriptionModelList) {

                        prescriptionPP.postValue(false);
                        // Progress is cleared before the list is posted; both posts go to the main
                        // thread in that order, so an observer of both sees loading end first.
                        prescriptionMLD.postValue(Resource.success(prescriptionModelList));

                    }

                    @Override
                    public void onError(Throwable e) {
                        prescriptionPP.postValue(false);
                        // The error message comes from getMessage and may be null; the data slot
                        // is always null on failure.
                        prescriptionMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //token

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }


    public void tokenInit(String contentType, String username, String password
            , String grantType) {
        // This shares prescriptionPP with prescriptionInit and has no silent option, so it always
        // shows progress. While both run, the first to finish hides progress for the other.
        prescriptionPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        //on token success
                        prescriptionPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));

                    }

                    @Override
                    public void onError(Throwable e) {
                        prescriptionPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //case summary

    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        // casePP is separate from prescriptionPP, so a case summary request neither shows nor
        // clears the prescription progress.
        casePP.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                    @Override
                    public void onSuccess(CaseSummaryModel caseSummaryModel) {
                        casePP.postValue(false);
                        // The summary is a single CaseSummaryModel, not a list, and is posted
                        // after loading ends.
                        caseMLD.postValue(Resource.success(caseSummaryModel));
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
        // Disposing cancels any prescription, token or case request still running. Any
        // subscription added after this point is disposed immediately.
        disposable.dispose();
        super.onCleared();
    }
}
