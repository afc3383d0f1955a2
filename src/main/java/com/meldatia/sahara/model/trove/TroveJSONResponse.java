/*
 * Pairs a Trove result with its status as one plain holder, with no parcel support, unlike the
 * other Trove models here.
 */
package com.meldatia.sahara.model.trove;

/**
 *  Model of Trove JSONResponse
 */
public class TroveJSONResponse {
	private TroveResult result;
	private TroveStatus status;

	public TroveStatus getStatus() {
		return this.status;
	}

	public void setStatus(TroveStatus status) {
		this.status = status;
	}

	public TroveResult getResult() {
		return this.result;
	}

	public void setResult(TroveResult result) {
		this.result = result;
	}
}
