package com.jaltero.api;

import android.content.Context;

import com.jaltero.bean.Chart;
import com.jaltero.bean.ChartOrder;
import com.jaltero.bean.CustomerProduct;
import com.jaltero.bean.ExpressDetail;
import com.jaltero.bean.InventoryProductionItem;
import com.jaltero.bean.ItemBill;
import com.jaltero.bean.ItemLocation;
import com.jaltero.bean.NewStockData;
import com.jaltero.bean.OrderAddress;
import com.jaltero.bean.Warehouse;
import com.jaltero.inventory.manage.model.ProductCategory;
import com.jaltero.bean.ProcurementDetail;
import com.jaltero.bean.ProcurementQcDetail;
import com.jaltero.bean.ProcurementQcHistory;
import com.jaltero.bean.ProductionStaff;
import com.jaltero.bean.ProductDetail;
import com.jaltero.bean.ProductQrcodeInfo;
import com.jaltero.bean.StatisticData;
import com.jaltero.bean.StatisticItem;
import com.jaltero.bean.StockBatch;
import com.jaltero.bean.Tag;
import com.jaltero.bean.CustomerItem;
import com.jaltero.bean.ProcurementItem;
import com.jaltero.bean.ReceiveRecordV1;
import com.jaltero.ncbase.network.NetworkRetrofitKt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The older client over IRestAPI: each call answers once, on the main thread, through
 * OnApiResponse. It rides on ncbase's Retrofit (endpoint, session cookie, 402 check), so it follows
 * the endpoint the user logged in to. Lists are paged by PAGE_SIZE rows.
 */
public class RestAPI {
    private static final int PAGE_SIZE = 30;
    private static RestAPI sInstance;

    private final Retrofit mRetrofit;
    private final IRestAPI mApi;

    private RestAPI(Retrofit retrofit) {
        mRetrofit = retrofit;
        mApi = retrofit.create(IRestAPI.class);
    }

    public static synchronized RestAPI getInstance(Context context) {
        Retrofit retrofit = NetworkRetrofitKt.networkRetrofit();
        // networkRetrofit() is rebuilt when the endpoint changes, so the client follows it.
        if (sInstance == null || sInstance.mRetrofit != retrofit) {
            sInstance = new RestAPI(retrofit);
        }
        return sInstance;
    }

    /**
     * Production bills, page by page (zero-based); filter is one state code, -1 for all, and
     * tagFilter a JSON array of tag ids or null.
     */
    public void getBills(String search, int filter, String sortOrder, String sortType, String tagFilter, int page,
                         OnApiResponse<List<ItemBill>> response) {
        mApi.getBills(search, filter, sortOrder, sortType, tagFilter, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    public void deleteBill(long billId, OnApiResponse<Object> response) {
        mApi.deleteBill(billId).enqueue(new ResultCallback<>(response));
    }

    public void finishAuditTasks(long billId, OnApiResponse<Object> response) {
        mApi.finishAuditTasks(billId).enqueue(new ResultCallback<>(response));
    }

    public void getTags(int type, OnApiResponse<List<Tag>> response) {
        mApi.getTags(type).enqueue(new ResultCallback<>(response));
    }

    public void getProductsDetail(String productId, OnApiResponse<ProductDetail> response) {
        mApi.getProductsDetail(productId).enqueue(new ResultCallback<>(response));
    }

    public void getProductsQrcode(String codeId, String productCode, OnApiResponse<ProductQrcodeInfo> response) {
        mApi.getProductQrcode(codeId, productCode).enqueue(new ResultCallback<>(response));
    }

    public void getChartList(OnApiResponse<List<StatisticItem>> response) {
        mApi.getChartList().enqueue(new ResultCallback<>(response));
    }

    /**
     * Orders in production whose number matches; page is zero-based.
     */
    public void getChartOrderList(String orderNumber, int page, OnApiResponse<List<ChartOrder>> response) {
        mApi.getChartOrderList(orderNumber, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    public void getChart(Long orderId, OnApiResponse<Chart> response) {
        mApi.getChart(orderId).enqueue(new ResultCallback<>(response));
    }

    public void indexPage(OnApiResponse<StatisticData> response) {
        mApi.indexPage().enqueue(new ResultCallback<>(response));
    }

    /**
     * A new order number from the server.
     */
    public void getNumber(OnApiResponse<String> response) {
        mApi.getOrderNumber().enqueue(new ResultCallback<>(response));
    }

    /**
     * An order placed by the customer's own account; products, attachFiles and extraPrice are JSON
     * arrays as text.
     */
    @SuppressWarnings("unchecked")
    public void createOrder(Long customerId, String orderNumber, Long salesStaffId, int hasSpecialPrice, String specialPrice,
                            int invoiceType, String products, String comment, String deadLine, String attachFiles,
                            String extraPrice, Long customerAddressId, OnApiResponse response) {
        Call call = mApi.createOrder(customerId, orderNumber, salesStaffId, hasSpecialPrice, specialPrice, invoiceType,
                products, comment, deadLine, attachFiles, extraPrice, customerAddressId);
        call.enqueue(new ResultCallback<>(response));
    }

    public void getOrderAddress(Long customerId, OnApiResponse<List<OrderAddress>> response) {
        mApi.getOrderAddress(customerId).enqueue(new ResultCallback<>(response));
    }

    @SuppressWarnings("unchecked")
    public void modifyOrderInfo(Long orderId, Long customerAddressId, String deadline, Long salesStaffId, String orderNumber,
                                OnApiResponse response) {
        Call call = mApi.modifyOrderInfo(orderId, customerAddressId, deadline, salesStaffId, orderNumber);
        call.enqueue(new ResultCallback<>(response));
    }

    @SuppressWarnings("unchecked")
    public void modifyOrderComment(long orderId, String comment, OnApiResponse<Object> response) {
        Call call = mApi.modifyOrderComment(orderId, comment);
        call.enqueue(new ResultCallback<>(response));
    }

    @SuppressWarnings("unchecked")
    public void updatePurchase(Long procurementOrderId, String deadline, Long customerAddressId, OnApiResponse response) {
        Call call = mApi.updatePurchase(procurementOrderId, deadline, customerAddressId);
        call.enqueue(new ResultCallback<>(response));
    }

    @SuppressWarnings("unchecked")
    public void updatePurchaseComment(long procurementOrderId, String comment, OnApiResponse<Object> response) {
        Call call = mApi.updatePurchaseComment(procurementOrderId, comment);
        call.enqueue(new ResultCallback<>(response));
    }

    public void getProductsCategory(OnApiResponse<List<ProductCategory>> response) {
        mApi.getProductsCategories().enqueue(new ResultCallback<>(response));
    }

    /**
     * One page (zero-based) of the customer product catalogue, filtered by attrs, a JSON list of
     * {key, value}.
     */
    public void getCustomerProducts(Long customerId, Long supplierId, Long category, String attrs, String search, int page,
                                    int itemType, OnApiResponse<CustomerProduct> response) {
        mApi.getCustomerProducts(customerId, supplierId, category, attrs, search, page * PAGE_SIZE, PAGE_SIZE, itemType)
                .enqueue(new ResultCallback<>(response));
    }

    public void getWarehouseList(int authority, OnApiResponse<List<Warehouse>> response) {
        mApi.getWarehouse(authority).enqueue(new ResultCallback<>(response));
    }

    /**
     * Books an inventory record: records is the JSON list of InventoryItem lines, operation the
     * kind of booking (100 a stock count).
     */
    public void inventory(String records, int operation, String comments, OnApiResponse response) {
        enqueue(mApi.inventory(records, operation, comments), response);
    }

    public void getInventoryProductionTasks(OnApiResponse<List<InventoryProductionItem>> response) {
        mApi.getInventoryProductionTasks(0).enqueue(new ResultCallback<>(response));
    }

    public void confirmInventoryProduction(String itemsJson, Long warehouseId, OnApiResponse response) {
        enqueue(mApi.confirmInventoryProduction(itemsJson, warehouseId), response);
    }

    /**
     * A page (zero-based) of stock. The body carries ret and the rows together, so the whole body
     * is handed on.
     */
    public void getNewStockData(Long warehouseId, String searchMap, String filters, String itemType, String search,
                                int page, final OnApiResponse<NewStockData> response) {
        mApi.getNewStockData(warehouseId, searchMap, filters, itemType, search, page * PAGE_SIZE, PAGE_SIZE)
                .enqueue(new Callback<NewStockData>() {
                    @Override
                    public void onResponse(Call<NewStockData> call, Response<NewStockData> r) {
                        NewStockData body = r.body();
                        if (r.isSuccessful() && body != null && Boolean.TRUE.equals(body.getRet())) {
                            response.success(body);
                        } else if (body != null) {
                            response.failed(body.getErrorCode() == null ? 0 : body.getErrorCode(),
                                    body.getErrorMsg() == null ? "" : body.getErrorMsg());
                        } else {
                            response.failed(r.code(), r.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<NewStockData> call, Throwable t) {
                        new ResultCallback<>(response).onFailure(null, t);
                    }
                });
    }

    /**
     * A page (zero-based) of stock batches; warehouseIds is a JSON array of warehouse ids ("[]" for
     * all), expirationType the expiry state or null for any.
     */
    public void getStockBatches(String warehouseIds, Integer expirationType, int page, OnApiResponse<List<StockBatch>> response) {
        mApi.getStockBatches(warehouseIds, expirationType, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    /**
     * Moves stock between warehouses: data is the JSON list of the moved lines, procurementId the
     * purchase order they belong to or null.
     */
    public void moveWarehouse(Long procurementId, String attachments, String data, Integer overwrite, OnApiResponse response) {
        enqueue(mApi.moveWarehouse(procurementId, attachments, data, overwrite), response);
    }

    public void getItemLocations(String warehouseIdsJson, String itemIdsJson, OnApiResponse<List<ItemLocation>> response) {
        mApi.getItemLocations(warehouseIdsJson, itemIdsJson).enqueue(new ResultCallback<>(response));
    }

    public void getLogisticsNumber(OnApiResponse<String> response) {
        mApi.getLogisticsNumber().enqueue(new ResultCallback<>(response));
    }

    /**
     * Ships products of an order: outInventory is the JSON list of the shipped lines.
     */
    @SuppressWarnings("unchecked")
    public void outInventoryV1(long orderId, String outInventory, int hasWarehouseTask, String logisticsNumber,
                               String deliveryOrderId, String deliveryCompany, String deliveryTime, String comment,
                               int sendSms, OnApiResponse<Object> response) {
        Call call = mApi.outInventoryV1(orderId, outInventory, hasWarehouseTask, logisticsNumber, deliveryOrderId,
                deliveryCompany, deliveryTime, comment, sendSms);
        call.enqueue(new ResultCallback<>(response));
    }

    /**
     * Changes the logistics of a shipment already made.
     */
    @SuppressWarnings("unchecked")
    public void updateDelivery(long orderId, long batchId, String deliveryTime, String deliveryOrderId,
                               String deliveryCompany, String comment, int sendSms, OnApiResponse<Object> response) {
        Call call = mApi.updateDelivery(orderId, batchId, deliveryTime, deliveryOrderId, deliveryCompany, comment, sendSms);
        call.enqueue(new ResultCallback<>(response));
    }

    /**
     * The express companies, code to name.
     */
    public void getExpressList(OnApiResponse<Map<String, String>> response) {
        mApi.getExpressList().enqueue(new ResultCallback<>(response));
    }

    public void getExpressDetail(String deliveryCompanyId, String deliveryOrderId, OnApiResponse<ExpressDetail> response) {
        mApi.getExpressDetail(deliveryCompanyId, deliveryOrderId).enqueue(new ResultCallback<>(response));
    }

    public void getProcurementQcDetail(Long recordId, OnApiResponse<ProcurementQcDetail> response) {
        mApi.getProcurementQcDetail(recordId).enqueue(new ResultCallback<>(response));
    }

    /**
     * One procurement QC: type 0 qualified, 1 unqualified, 2 returned. failedQCItems, attachments and
     * qrcodes are JSON arrays as text; null leaves the field out.
     */
    @SuppressWarnings("unchecked")
    public void updateProcurementQc(Long recordId, Long staffId, Integer type, Double quantity, String failedQCItems,
                                    String comments, String attachments, String qrcodes, Long stockBatchId,
                                    OnApiResponse<Object> response) {
        Call call = mApi.updateProcurementQc(recordId, staffId, type, quantity, failedQCItems, comments, attachments,
                qrcodes, stockBatchId);
        call.enqueue(new ResultCallback<>(response));
    }

    /**
     * The QC history of a procurement record, page by page (zero-based).
     */
    public void getProcurementHistory(Long recordId, int page, OnApiResponse<List<ProcurementQcHistory>> response) {
        mApi.getProcurementHistory(recordId, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    @SuppressWarnings("unchecked")
    public void deleteProcurementHistory(Long executionId, OnApiResponse<Object> response) {
        Call call = mApi.deleteProcurementHistory(executionId);
        call.enqueue(new ResultCallback<>(response));
    }

    public void getProcurementQcStaffs(OnApiResponse<List<ProductionStaff>> response) {
        mApi.getProcurementQcStaffs().enqueue(new ResultCallback<>(response));
    }

    /**
     * Procurement orders, newest first unless told otherwise; page is zero-based. The call is
     * handed back so that a newer search can cancel it.
     */
    public Call<DataResp<List<ProcurementItem>>> getPurchaseList(int page, String search, int filter, String sortOrder, String sortType,
                                                             OnApiResponse<List<ProcurementItem>> response) {
        Call<DataResp<List<ProcurementItem>>> call = mApi.getPurchaseList(search, page * PAGE_SIZE, PAGE_SIZE, filter, sortType, sortOrder);
        call.enqueue(new ResultCallback<>(response));
        return call;
    }

    public void getPurchaseDetail(Long procurementOrderId, OnApiResponse<ProcurementDetail> response) {
        mApi.getPurchaseDetail(procurementOrderId).enqueue(new ResultCallback<>(response));
    }

    public void auditPurchase(Long procurementOrderId, boolean audited, OnApiResponse response) {
        enqueue(mApi.auditPuchase(procurementOrderId, audited ? 1 : 0), response);
    }

    public void getPurchaseReceiveRecords(Long procurementOrderId, OnApiResponse<ReceiveRecordV1> response) {
        mApi.purchaseReceiveRecord(procurementOrderId).enqueue(new ResultCallback<>(response));
    }

    /**
     * receiveInventory is the JSON list of the received lines.
     */
    public void receiveInventory(Long procurementOrderId, String receiveInventory, String receiveTime, String comment,
                                 OnApiResponse response) {
        enqueue(mApi.commitReceiveInventory(procurementOrderId, receiveInventory, receiveTime, comment), response);
    }

    public void delivery(Long procurementOrderId, OnApiResponse response) {
        enqueue(mApi.delivery(procurementOrderId), response);
    }

    /**
     * Customers (type 1) or suppliers (type 2) the user may see; page is zero-based.
     */
    public void getEnterprises(int type, int page, String search, OnApiResponse<List<CustomerItem>> response) {
        mApi.getEnterprises(search, type, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    /**
     * The enterprises of a free account, paged like getEnterprises.
     */
    public void getFreeEnterprises(int type, int page, String search, OnApiResponse<List<CustomerItem>> response) {
        mApi.getFreeEnterprises(search, type, page * PAGE_SIZE, PAGE_SIZE).enqueue(new ResultCallback<>(response));
    }

    /**
     * For the calls whose answer carries no typed data.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void enqueue(Call call, OnApiResponse response) {
        call.enqueue(new ResultCallback<Object>(response));
    }

    /**
     * ret true hands on the data; ret false, an HTTP error or a network failure hands on a code and
     * a message, the server's own where its body carries one.
     */
    private static class ResultCallback<T> implements Callback<DataResp<T>> {
        private final OnApiResponse<T> mResponse;

        ResultCallback(OnApiResponse<T> response) {
            mResponse = response;
        }

        @Override
        public void onResponse(Call<DataResp<T>> call, Response<DataResp<T>> response) {
            DataResp<T> body = response.body();
            if (response.isSuccessful() && body != null) {
                if (Boolean.TRUE.equals(body.getRet())) {
                    mResponse.success(body.getData());
                } else {
                    mResponse.failed(body.getErrorCode() == null ? 0 : body.getErrorCode(),
                            body.getErrorMsg() == null ? "" : body.getErrorMsg());
                }
                return;
            }
            int code = response.code();
            String message = response.message();
            try {
                JSONObject error = new JSONObject(response.errorBody().string());
                code = error.getInt("errorCode");
                message = error.getString("errorMsg");
            } catch (IOException | JSONException | NullPointerException e) {
                // Not the server's error format: the HTTP status stands.
            }
            mResponse.failed(code, message);
        }

        @Override
        public void onFailure(Call<DataResp<T>> call, Throwable t) {
            if (t instanceof SocketTimeoutException) {
                mResponse.failed(CommonResultObserver.Companion.getSOCKET_TIMEOUT_ERROR(), "网络连接超时");
            } else if (t instanceof ConnectException) {
                mResponse.failed(CommonResultObserver.Companion.getCONNECTION_ERROR(), "网络连接错误，请检查网络");
            } else {
                mResponse.failed(CommonResultObserver.Companion.getLOCAL_INTERNAL_ERROR(), "访问服务器出错");
            }
        }
    }
}
