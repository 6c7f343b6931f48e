package com.garlelor.falcon.assign.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Answer of a transfer purchase request.
 */
public class AssignShopping extends BaseResponse {
}
