/*
 * Adds contract signing to the base query screen. Row clicks go to ContractItemClickListener.
 * showContractDialog parses a '|'-separated protocol list into ContractItems and lists their
 * numbered titles for confirmation. Confirming hands the raw list and codes to
 * ContractConfirmListener, and cancelling goes to ContractCancelListener.
 */
package obnonia.qlmobile.trade.otc;

import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.tools.StringUtils;
import obnonia.qlmobile.trade.model.ContractItem;

public class OTCQueryActivity_OTC_Contract extends OTCQueryActivity_Base {
    public static final String CONTRACT_TAG = OTCQueryActivity_OTC_Contract.class
            .getSimpleName();

    /**
     * Holds the items parsed by the latest showContractDialog call.
     */
    private List contractList;

    @Override
    protected void bindListeners() {
        // Calling super first creates every base listener, then the item click listener is swapped
        // for the contract one.
        super.bindListeners();
        itemClickListener = new ContractItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    public void showContractDialog(final String startdate, final String protocolType,
                                   final String orgCode, String productCode, String protocolList) {
        contractList = parseContracts(protocolList);
        // No dialog appears when protocolList is empty or yields no entries. Items are numbered from
        // 1 in their original order.
        if (contractList != null && contractList.size() != 0) {
            String strMsg = "尊敬的客户：\r\n\t请您在正式签署合同前，按照系统给定的先后顺序和提示仔细阅读如下条目对应的内容，全部同意接受后方可提交合同签署请求：\r\n";
            for (int i = 0; i < contractList.size(); i++)
                strMsg += "\r\n" + (i + 1) + "、"
                        + ((ContractItem) contractList.get(i)).title;
            strMsg += "\r\n";
            strMsg += "\r\n请您确定是否要继续操作？";
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("电子合同签署")
                    .setMessage(strMsg).setCancelable(true)
                    .setPositiveButton("确定", new ContractConfirmListener(this, protocolType, orgCode, productCode, protocolList))
                    .setNegativeButton("取消", new ContractCancelListener(this)).create();
            dialog.show();
        }
    }

    /**
     * Each '|' segment becomes one item, with title from field 1 and detail from field 4 of its
     * comma-separated parts as StringUtils.getField numbers them. Null or empty input gives null.
     * split drops trailing empty segments, so "|" alone gives an empty list and no dialog.
     */
    private List parseContracts(String contract) {
        String[] contracts = null;
        List contractList = null;
        if (TextUtils.isEmpty(contract)) {
            return null;
        }

        contractList = new ArrayList();
        contracts = contract.split("\\|");
        if (contracts.length > 0) {
            for (int i = 0; i < contracts.length; i++) {
                ContractItem item = new ContractItem();
                item.title = StringUtils.getField(contracts[i], 1, ',');
                item.detail = StringUtils.getField(contracts[i], 4, ',');
                contractList.add(item);
            }

        }
        return contractList;
    }

}
