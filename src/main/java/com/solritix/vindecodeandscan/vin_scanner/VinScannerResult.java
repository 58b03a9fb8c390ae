/*
 * Carries the outcome of a VIN scan between Android components: the scanned VIN string plus a list
 * of Errors, each tagged with a ResultStatus. Constructors build a result from a status, a
 * prebuilt Errors, a VIN, or a pair of these. Callers can append more errors later and ask whether
 * any error of a given status is present. Both classes are Parcelable, and each writes its fields
 * in the same order its Parcel constructor reads them back.
 */
package com.solritix.vindecodeandscan.vin_scanner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VinScannerResult implements Parcelable {

    /**
     * Starts as an empty list so the single-error constructors can add to it directly; the
     * list-taking constructor may replace it.
     */
    private List<Errors> mErrorsList = new ArrayList<>();
    private String mVIN = "";

    /**
     * A non-null list is kept as the same reference, so later changes by the caller or through
     * addError are shared. A null list leaves the empty default, and a null or empty vin becomes
     * an empty string.
     */
    public VinScannerResult(List<Errors> errorsList, String vin) {
        if (errorsList != null)
            this.mErrorsList = errorsList;
        this.mVIN = TextUtils.isEmpty(vin) ? "" : vin;
    }

    public VinScannerResult(Errors errors) {
        this.mErrorsList.add(errors);
    }

    public VinScannerResult(Errors errors, String vin) {
        this.mErrorsList.add(errors);
        this.mVIN = TextUtils.isEmpty(vin) ? "" : vin;
    }

    public VinScannerResult(String vin) {
        this.mVIN = TextUtils.isEmpty(vin) ? "" : vin;
    }

    /**
     * Uses the status title as the message without formatting, so placeholders such as %1$s stay
     * in the text as written.
     */
    public VinScannerResult(ResultStatus resultStatus) {
        this.mErrorsList.add(new Errors(resultStatus, resultStatus.getTitle()));
    }

    public VinScannerResult(ResultStatus resultStatus, String vin) {
        this.mErrorsList.add(new Errors(resultStatus, resultStatus.getTitle()));
        this.mVIN = TextUtils.isEmpty(vin) ? "" : vin;
    }

    /**
     * Reads the error list first and then the VIN, matching the order writeToParcel writes them.
     */
    protected VinScannerResult(Parcel in) {
        mErrorsList = in.createTypedArrayList(Errors.CREATOR);
        mVIN = in.readString();
    }

    public static final Creator<VinScannerResult> CREATOR = new Creator<VinScannerResult>() {
        @Override
        public VinScannerResult createFromParcel(Parcel in) {
            return new VinScannerResult(in);
        }

        @Override
        public VinScannerResult[] newArray(int size) {
            return new VinScannerResult[size];
        }
    };

    public void addError(Errors error) {
        mErrorsList.add(error);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect this result.
     */
    public List<Errors> getErrorsList() {
        return mErrorsList;
    }

    /**
     * This predicate and the three that follow return true as soon as any error with their status
     * is found, and false for an empty list.
     */
    public boolean not17Characters() {
        for (Errors errors : getErrorsList()) {
            if (errors.getResultStatus() == ResultStatus.NOT_17_CHARACTERS) {
                return true;
            }
        }
        return false;
    }

    public boolean containsInvalidCharacters() {
        for (Errors errors : getErrorsList()) {
            if (errors.getResultStatus() == ResultStatus.INVALID_CHARACTER) {
                return true;
            }
        }
        return false;
    }

    public boolean invalidCheckDigit() {
        for (Errors errors : getErrorsList()) {
            if (errors.getResultStatus() == ResultStatus.CHECK_DIGIT_FAILED) {
                return true;
            }
        }
        return false;
    }

    public boolean checkSumFailed() {
        for (Errors errors : getErrorsList()) {
            if (errors.getResultStatus() == ResultStatus.CHECK_SUM_FAILED) {
                return true;
            }
        }
        return false;
    }

    public String getVIN() {
        return mVIN;
    }

    public boolean hasErrors() {
        return mErrorsList.size() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mErrorsList);
        dest.writeString(mVIN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Errors implements Parcelable {

        private ResultStatus mResultStatus;
        private String mError;
        private String mCulpritCharacter;
        /**
         * Both stay -1 for errors built from a plain message; the indexed constructor sets
         * mPosition to one past the zero-based index.
         */
        private int mIndexOf = -1;
        private int mPosition = -1;

        public Errors(ResultStatus resultStatus, String error) {
            this.mError = error;
            this.mResultStatus = resultStatus;
        }

        public Errors(ResultStatus resultStatus, int indexOfWhereErroresOccured, String culpritCharacter) {
            mResultStatus = resultStatus;
            mIndexOf = indexOfWhereErroresOccured;
            mPosition = mIndexOf + 1;
            mCulpritCharacter = culpritCharacter;
            mError = String.format(resultStatus.getTitle(), mCulpritCharacter, mPosition);
        }

        protected Errors(Parcel in) {
            // A stored -1 means the status was null; any other value is an ordinal, mapped back
            // through the declaration order of ResultStatus.
            int tmpMResultStatus = in.readInt();
            mResultStatus = tmpMResultStatus == -1 ? null : ResultStatus.values()[tmpMResultStatus];
            mError = in.readString();
            mIndexOf = in.readInt();
            mPosition = in.readInt();
        }

        public static final Creator<Errors> CREATOR = new Creator<Errors>() {
            @Override
            public Errors createFromParcel(Parcel in) {
                return new Errors(in);
            }

            @Override
            public Errors[] newArray(int size) {
                return new Errors[size];
            }
        };

        public String getError() {
            return mError;
        }

        public ResultStatus getResultStatus() {
            return mResultStatus;
        }

        public int getIndexOf() {
            return mIndexOf;
        }

        public int getPosition() {
            return mPosition;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // Writes the status ordinal, message, index and position, in the order the Parcel
            // constructor reads them.
            dest.writeInt(mResultStatus == null ? -1 : mResultStatus.ordinal());
            dest.writeString(mError);
            dest.writeInt(mIndexOf);
            dest.writeInt(mPosition);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }


}
