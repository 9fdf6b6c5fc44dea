/*
 * Sends analytics events to the NxSignal library on behalf of an account SDK. loggingStart runs
 * first: it stores the caller's service id and the application context in static fields, then
 * starts NxSignal with a configuration JSON built into this class. After that, action reports an
 * "sdk_action_f" event, and responseElapsedTime reports an "sdk_response_f" event. Both reporting
 * methods fill the service id from the stored field, and action also reads the stored context to
 * look up the current session. Each event is a HashMap whose keys are the column_name values
 * declared for that event in the embedded configuration.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Activity;
import android.content.Context;

import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalOptions;

import java.util.HashMap;

import kr.co.callalin.npaccount.session.NXToySessionManager;

/**
 * A static-only utility: it has no instance fields or instance methods, and every field is shared
 * by all callers in the process. Every public method is static. The state that loggingStart writes
 * stays until loggingStart runs again and overwrites it. The two reporting methods read that state
 * but never change it.
 */
public class NPMapWrapper {

    /**
     * Service id attached to every event this class reports. It is written only by loggingStart.
     * It holds the empty string until then, so an event reported before loggingStart carries "" in
     * its service id column. Both reporting paths read this field rather than any argument: action
     * puts it under "service_id", and responseElapsedTime puts it under "response_service_id". For
     * example, after loggingStart(activity, "svc01"), a later action("login", "other") still
     * reports service_id "svc01".
     */
    private static String serviceIdForMap = "";

    /**
     * API key passed as the second argument to NxSignal.start in loggingStart. No other code in
     * this class reads it. It is a plain static String that the class never reassigns, so every
     * start call receives the same value.
     */
    private static String NXSIGNAL_API_KEY="YOUR_NXSIGNAL_API_KEY";

    /**
     * Embedded analytics configuration, handed to NxSignal through options.setConfig. It declares
     * five events: sdk_action_f, launch_f, sdk_response_f, purchase_f and econ_f. It also lists
     * parameters_for_all_events, an empty realtime_handlers list and one enabled adapter whose
     * trigger_events are launch_f and purchase_f. Each event parameter has a column_name, a
     * shortname, and restrictions such as length or valid_values. The map keys that action and
     * responseElapsedTime build must match the column_name entries of sdk_action_f and
     * sdk_response_f. An edit to either side of this text or those keys has to keep the two in
     * step.
     */
    private static String nxsignalConfig = "{\n" +
            "  \"analytics_configuration\": {\n" +
            "    \"config_server_url\": {\n" +
            "      \"prod\": \"https://config-prod.example/\",\n" +
            "      \"dev\": \"https://config-dev.example/\",\n" +
            "      \"stage\": \"https://config-stage.example/\"\n" +
            "    },\n" +
            "    \"config_version\": \"1.0.0.2\",\n" +
            "    \"app_id\": \"your_app_id\",\n" +
            "    \"api_server_url\": {\n" +
            "      \"prod\": \"https://api-prod.example/\",\n" +
            "      \"dev\": \"https://collector-dev.example/\",\n" +
            "      \"stage\": \"https://collector-stage.example/\"\n" +
            "    },\n" +
            "    \"max_log_size\": 10240,\n" +
            "    \"remote_logging\": false,\n" +
            "    \"partner_id\": \"your_partner_id\"\n" +
            "  },\n" +
            "  \"events\": {\n" +
            "    \"sdk_action_f\": {\n" +
            "      \"parameters\": [\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"ai\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"action\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"ser\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"service_id\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"tuid\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"toy_user_id\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"priority\": 1\n" +
            "    },\n" +
            "    \"launch_f\": {\n" +
            "      \"parameters\": [\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"valid_values\": [\n" +
            "              \"app_open\",\n" +
            "              \"resume\",\n" +
            "              \"awake\"\n" +
            "            ],\n" +
            "            \"length\": 10\n" +
            "          },\n" +
            "          \"shortname\": \"lt\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"launch_type\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"launch_type\",\n" +
            "              \"dimension_column_name\": \"launch_type_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"launch_type_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"launch_type_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"launch_type_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"priority\": 1\n" +
            "    },\n" +
            "    \"sdk_response_f\": {\n" +
            "      \"parameters\": [\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"res\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"response\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"rser\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"response_service_id\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"etm\",\n" +
            "          \"db_type\": \"BIGINT\",\n" +
            "          \"column_name\": \"elapsed_time\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"INTEGER\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"priority\": 1\n" +
            "    },\n" +
            "    \"purchase_f\": {\n" +
            "      \"parameters\": [\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER|SDK\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"st\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"store_id\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"store_id\",\n" +
            "              \"dimension_column_name\": \"store_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"store_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"store_skey\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"store_skey\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER|SDK\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"valid_values\": [\n" +
            "              \"currency\",\n" +
            "              \"credits\",\n" +
            "              \"code\",\n" +
            "              \"refund\"\n" +
            "            ],\n" +
            "            \"length\": 16\n" +
            "          },\n" +
            "          \"shortname\": \"pt\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"payment_type\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"payment_type\",\n" +
            "              \"dimension_column_name\": \"payment_type_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"payment_type_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"payment_type_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"payment_type_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"SDK\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length_min\": 1,\n" +
            "            \"length\": 20,\n" +
            "            \"range\": [\n" +
            "              0\n" +
            "            ]\n" +
            "          },\n" +
            "          \"shortname\": \"dp\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"displayed_price\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"SDK\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 8,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"pl\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"price_locale\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"price_locale\",\n" +
            "              \"dimension_column_name\": \"currency_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"currency_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"price_locale_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"currency_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"SDK\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"is\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"iap_sku\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"iap_sku\",\n" +
            "              \"dimension_column_name\": \"iap_sku_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"iap_sku_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"iap_sku_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"iap_sku_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"prm\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"promotion_id\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"promotion_id\",\n" +
            "              \"dimension_column_name\": \"promotion_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"promotion_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"promotion_skey\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"promotion_skey\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"dis\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"discount_id\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"discount_id\",\n" +
            "              \"dimension_column_name\": \"discount_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"discount_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"discount_skey\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"discount_skey\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"SDK\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 128,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"ri\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"receipt_id\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"ip\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"item_purchased\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"item_purchased\",\n" +
            "              \"dimension_column_name\": \"item_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"item_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"purchased_item_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"item_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"qp\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"column_name\": \"quantity_purchased\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"INTEGER\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"cb\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"column_name\": \"current_balance\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"INTEGER\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"priority\": 1\n" +
            "    },\n" +
            "    \"econ_f\": {\n" +
            "      \"parameters\": [\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"valid_values\": [\n" +
            "              \"earn\",\n" +
            "              \"spend\"\n" +
            "            ],\n" +
            "            \"length\": 8,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"ect\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"econ_type\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"econ_type\",\n" +
            "              \"dimension_column_name\": \"econ_type_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"econ_type_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"econ_type_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"econ_type_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 16,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"vct\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"virtual_currency_type\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"virtual_currency_type\",\n" +
            "              \"dimension_column_name\": \"virtual_currency_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"virtual_currency_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"virtual_currency_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"virtual_currency_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"vca\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"column_name\": \"virtual_currency_amount\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"INTEGER\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": true,\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"vcb\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"column_name\": \"virtual_currency_balance\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"INTEGER\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"si1\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"source\",\n" +
            "          \"required\": true,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"source\",\n" +
            "              \"dimension_column_name\": \"source_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"source_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"source_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"source_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64\n" +
            "          },\n" +
            "          \"shortname\": \"ai\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"action\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"action\",\n" +
            "              \"dimension_column_name\": \"action_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"action_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"action_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"action_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"value_source\": \"DEVELOPER\",\n" +
            "          \"persisted\": false,\n" +
            "          \"restrictions\": {\n" +
            "            \"length\": 64,\n" +
            "            \"length_min\": 1\n" +
            "          },\n" +
            "          \"shortname\": \"ti\",\n" +
            "          \"db_type\": \"VARCHAR\",\n" +
            "          \"column_name\": \"target\",\n" +
            "          \"required\": false,\n" +
            "          \"transport_type\": \"STRING\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"persisted\": true,\n" +
            "          \"db_table_ref_column_joins\": [\n" +
            "            {\n" +
            "              \"event_column_name\": \"target\",\n" +
            "              \"dimension_column_name\": \"target_name\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"restrictions\": {},\n" +
            "          \"shortname\": \"\",\n" +
            "          \"db_type\": \"INTEGER\",\n" +
            "          \"db_table_ref\": \"target_d\",\n" +
            "          \"required\": false,\n" +
            "          \"column_name\": \"target_id\",\n" +
            "          \"value_source\": \"DIMENSION_TABLE\",\n" +
            "          \"db_table_ref_column_id\": \"target_id\",\n" +
            "          \"transport_type\": \"\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"priority\": 1\n" +
            "    }\n" +
            "  },\n" +
            "  \"parameters_for_all_events\": [\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 1024\n" +
            "      },\n" +
            "      \"shortname\": \"sco\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"session_country\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"session_country\",\n" +
            "          \"dimension_column_name\": \"country_two_letter_code\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"country_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"country_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"country_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"spr\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"session_province\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"session_province\",\n" +
            "          \"dimension_column_name\": \"province_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"country_id\",\n" +
            "          \"dimension_column_name\": \"country_id\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"province_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"province_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"province_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"sci\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"session_city\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"session_city\",\n" +
            "          \"dimension_column_name\": \"city_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"province_id\",\n" +
            "          \"dimension_column_name\": \"province_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"country_id\",\n" +
            "          \"dimension_column_name\": \"country_id\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"city_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"city_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"city_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 40\n" +
            "      },\n" +
            "      \"shortname\": \"rip\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"received_ip\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 40\n" +
            "      },\n" +
            "      \"shortname\": \"ripo\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"received_ip_override\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": true,\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"at\",\n" +
            "      \"db_type\": \"TIMESTAMP\",\n" +
            "      \"column_name\": \"app_ts\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"FLOAT\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"valid_values\": [\n" +
            "          \"flash_player_browser\",\n" +
            "          \"unity_player_browser\",\n" +
            "          \"unity\",\n" +
            "          \"phone_gap\",\n" +
            "          \"ios_native\",\n" +
            "          \"android_native\",\n" +
            "          \"kindle_native\",\n" +
            "          \"windows_native\",\n" +
            "          \"smart_tv\",\n" +
            "          \"xboxone\",\n" +
            "          \"unknown\"\n" +
            "        ]\n" +
            "      },\n" +
            "      \"shortname\": \"apt\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"app_type\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 32,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"av\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"app_version\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"app_id\",\n" +
            "      \"column_name\": \"app_id\",\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"app_version\",\n" +
            "          \"dimension_column_name\": \"app_version\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"app_type\",\n" +
            "          \"dimension_column_name\": \"app_engine_name\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"required\": false,\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref\": \"app_d\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"al\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"app_locale\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"app_locale\",\n" +
            "          \"dimension_column_name\": \"locale_code\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"locale_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"app_locale_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"locale_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": true,\n" +
            "      \"restrictions\": {\n" +
            "        \"range\": [\n" +
            "          0\n" +
            "        ]\n" +
            "      },\n" +
            "      \"shortname\": \"bi\",\n" +
            "      \"db_type\": \"BIGINT\",\n" +
            "      \"column_name\": \"batch_id\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 2048\n" +
            "      },\n" +
            "      \"shortname\": \"bk\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"batch_key\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"bo\",\n" +
            "      \"db_type\": \"BOOLEAN\",\n" +
            "      \"column_name\": \"batch_offline\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"BOOLEAN\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"dma\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"device_make\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"dmo\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"device_model\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"dn\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"device_name\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"valid_values\": [\n" +
            "          \"tablet\",\n" +
            "          \"phone\",\n" +
            "          \"tv\",\n" +
            "          \"watch\",\n" +
            "          \"console\",\n" +
            "          \"unknown\"\n" +
            "        ],\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"dt\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"device_type\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"device_info_id\",\n" +
            "      \"column_name\": \"device_info_id\",\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"device_name\",\n" +
            "          \"dimension_column_name\": \"device_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"device_make\",\n" +
            "          \"dimension_column_name\": \"device_make\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"device_model\",\n" +
            "          \"dimension_column_name\": \"device_model\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"device_type\",\n" +
            "          \"dimension_column_name\": \"device_type\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"required\": false,\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref\": \"device_info_d\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"ndi\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"nexon_device_id\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"pdi\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"platform_device_id\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"valid_values\": [\n" +
            "          \"idfa\",\n" +
            "          \"aaid\",\n" +
            "          \"waid\",\n" +
            "          \"custom\"\n" +
            "        ],\n" +
            "        \"length\": 16\n" +
            "      },\n" +
            "      \"shortname\": \"pdit\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"platform_device_id_type\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 36,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"ddi\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"developer_device_id\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"column_name\": \"device_id\",\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"device_id\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"nexon_device_id\",\n" +
            "          \"dimension_column_name\": \"nexon_device_id\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"required\": false,\n" +
            "      \"db_table_ref_column_data\": [\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"platform_device_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"platform_device_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"developer_device_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"developer_device_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"device_info_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"device_info_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"os_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"os_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"country_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"country_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"province_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"province_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"city_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"city_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"app_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"app_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"utc_offset_minutes\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"utc_offset_minutes\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"app_ts\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"app_ts\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref\": \"install_device_ff\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"osp\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"os_platform\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"osn\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"os_name\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"os_id\",\n" +
            "      \"column_name\": \"os_id\",\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"os_name\",\n" +
            "          \"dimension_column_name\": \"os_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"os_platform\",\n" +
            "          \"dimension_column_name\": \"os_platform\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"required\": false,\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref\": \"os_d\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"pattern\": \"^[a-z0-9_]*$\",\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"et\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"event_type\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"ETL\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"ets\",\n" +
            "      \"db_type\": \"TIMESTAMP\",\n" +
            "      \"column_name\": \"etl_ts\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"valid_values\": [\n" +
            "          \"dev\",\n" +
            "          \"stage\",\n" +
            "          \"prod\"\n" +
            "        ],\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"env\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"env\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": true,\n" +
            "      \"restrictions\": {\n" +
            "        \"range\": [\n" +
            "          0\n" +
            "        ]\n" +
            "      },\n" +
            "      \"shortname\": \"si\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"column_name\": \"session_id\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"INTEGER\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"pattern\": \"^[a-z0-9_]*$\",\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"pi\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"partner_id\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 36,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"dpi\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"developer_player_id\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"column_name\": \"player_id\",\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"player_id\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"developer_player_id\",\n" +
            "          \"dimension_column_name\": \"developer_player_id\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"required\": false,\n" +
            "      \"db_table_ref_column_data\": [\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"device_info_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"device_info_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"device_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"device_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"os_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"os_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"country_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"country_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"province_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"province_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"city_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"city_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"app_id\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"app_id\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"utc_offset_minutes\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"utc_offset_minutes\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"operator\": \"min\",\n" +
            "          \"event_column_name\": \"app_ts\",\n" +
            "          \"compared_column_name\": \"app_ts\",\n" +
            "          \"dimension_column_name\": \"app_ts\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref\": \"install_user_ff\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"sig\",\n" +
            "      \"db_type\": \"\",\n" +
            "      \"column_name\": \"signature\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"fid\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"funnel_id\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"fstep\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"funnel_step\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 256\n" +
            "      },\n" +
            "      \"shortname\": \"fp\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"funnel_path\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"funnel_id\",\n" +
            "          \"dimension_column_name\": \"funnel_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"funnel_step\",\n" +
            "          \"dimension_column_name\": \"funnel_step_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"funnel_path\",\n" +
            "          \"dimension_column_name\": \"funnel_path_name\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"funnel_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"funnel_skey\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"funnel_skey\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"ei\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"experiment_id\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"DEVELOPER\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 64,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"exv\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"experiment_variant\",\n" +
            "      \"required\": false,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"experiment_id\",\n" +
            "          \"dimension_column_name\": \"experiment_name\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"event_column_name\": \"experiment_variant\",\n" +
            "          \"dimension_column_name\": \"experiment_variant\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"experiment_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"experiment_skey\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"experiment_skey\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 32,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"sv\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"sdk_version\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"sdk_version\",\n" +
            "          \"dimension_column_name\": \"sdk_version\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"sdk_version_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"sdk_version_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"sdk_version_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"persisted\": false,\n" +
            "      \"restrictions\": {\n" +
            "        \"length\": 32,\n" +
            "        \"length_min\": 1\n" +
            "      },\n" +
            "      \"shortname\": \"svc\",\n" +
            "      \"db_type\": \"VARCHAR\",\n" +
            "      \"column_name\": \"sdk_version_config\",\n" +
            "      \"required\": true,\n" +
            "      \"transport_type\": \"STRING\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"persisted\": true,\n" +
            "      \"db_table_ref_column_joins\": [\n" +
            "        {\n" +
            "          \"event_column_name\": \"sdk_version_config\",\n" +
            "          \"dimension_column_name\": \"sdk_version_config\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"restrictions\": {},\n" +
            "      \"shortname\": \"\",\n" +
            "      \"db_type\": \"INTEGER\",\n" +
            "      \"db_table_ref\": \"sdk_version_config_d\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"sdk_version_config_id\",\n" +
            "      \"value_source\": \"DIMENSION_TABLE\",\n" +
            "      \"db_table_ref_column_id\": \"sdk_version_config_id\",\n" +
            "      \"transport_type\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"column_constraints\": \"ENCODE lzo\",\n" +
            "      \"persisted\": true,\n" +
            "      \"restrictions\": {\n" +
            "        \"range\": [\n" +
            "          -720,\n" +
            "          720\n" +
            "        ]\n" +
            "      },\n" +
            "      \"shortname\": \"uom\",\n" +
            "      \"required\": false,\n" +
            "      \"column_name\": \"utc_offset_minutes\",\n" +
            "      \"value_source\": \"SDK\",\n" +
            "      \"transport_type\": \"SHORT\",\n" +
            "      \"db_type\": \"SMALLINT\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"realtime_handlers\": [],\n" +
            "  \"adapters\": [\n" +
            "    {\n" +
            "      \"data\": {\n" +
            "        \"high_priority_threshold\": 10,\n" +
            "        \"event_storage_limit\": 10240,\n" +
            "        \"high_priority_events_droppable\": true,\n" +
            "        \"batch_compression_enabled\": false,\n" +
            "        \"batch_compression_level\": -1,\n" +
            "        \"event_processing_triggers\": {\n" +
            "          \"trigger_events\": [\n" +
            "            \"launch_f\",\n" +
            "            \"purchase_f\"\n" +
            "          ],\n" +
            "          \"time_till_batch_sending_to_server\": 60,\n" +
            "          \"number_of_events_in_queue_flush_threshold\": 20,\n" +
            "          \"send_cooldown\": 1,\n" +
            "          \"max_acceptable_queue_size\": 100\n" +
            "        },\n" +
            "        \"max_events_per_batch_send\": 30\n" +
            "      },\n" +
            "      \"enabled\": true,\n" +
            "      \"adapter_identifier\": \"nxsignal\",\n" +
            "      \"logging_level\": \"debug\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Application context kept for the session lookup in action. It is null until loggingStart
     * assigns it, so action depends on loggingStart having run first. responseElapsedTime does not
     * read this field. Storing the application context rather than the Activity means this static
     * field does not hold on to a single screen. On Android the application context lives as long
     * as the process does.
     */
    private static Context applicationContext=null;

    /**
     * Starts analytics for the process and records the service id that later events will carry.
     * The method has three steps. First it stores serviceId and the application context in the
     * static fields. Next it builds a fresh NxSignalOptions with the environment, the
     * launch-tracking flag, the console-logging flag and the embedded JSON. Last it calls
     * NxSignal.start. Calling it again replaces both static fields and calls start again with a
     * new options object. The activity must not be null, because the method calls
     * getApplicationContext on it.
     */
    public static void loggingStart(final Activity activity,String serviceId){

        // The service id is stored before the NxSignal.start call. Any event reported after this
        // method returns therefore sees the new value in serviceIdForMap. A null serviceId is
        // stored as it is. Both reporting methods would then put null into the event map in place
        // of a string.
        serviceIdForMap = serviceId;

        // Derived from the activity passed in, so the only way to set it is through this method.
        // action later passes it to NXToySessionManager.getInstance to fetch the session that
        // supplies toy_user_id.
        applicationContext = activity.getApplicationContext();
        // A new options object is created on each call, so settings from an earlier loggingStart
        // are not carried over. Every setter below must run before NxSignal.start receives the
        // object. If start is called first, the options it receives are still incomplete.
        NxSignalOptions options = new NxSignalOptions();
        // The string "prod" matches one of the three keys, prod, dev and stage, under
        // config_server_url and api_server_url in the embedded JSON. It is also one of the
        // valid_values of the env parameter in parameters_for_all_events. Any replacement value
        // should be one of those three so that it still lines up with the configuration.
        options.setEnvironment("prod"); // set environment
        // The embedded configuration declares a launch_f event. Its required launch_type parameter
        // is limited to the valid_values app_open, resume and awake, with a length limit of 10.
        // launch_f is also listed in the adapter's trigger_events. No method in this class builds
        // a launch_f map itself.
        options.setAutoTrackLaunchEvents(true); // enable launch event reporting
        // The value passed is false. Changing it to true affects only the output setting, not
        // which events this class reports or what goes into each event map.
        options.setOutputLoggingToConsole(false); // option to turn on/off local logcat log message
        // Passes the full JSON text from nxsignalConfig. That text defines the event names and
        // column names that action and responseElapsedTime rely on. If the configuration is
        // swapped out, the keys and event type strings used below must still appear in it.
        options.setConfig(nxsignalConfig); // set the embedded analytics configuration
        // The Activity itself is passed here, not the stored application context. All four setters
        // have already run, so the options are complete when they are handed over.
        NxSignal.start(activity, NXSIGNAL_API_KEY, options);

    }

    /**
     * Delegates to the two-string overload, passing an empty string as the service id. The event
     * it reports therefore has the same three keys as that overload's event: action, service_id
     * and toy_user_id. Like that overload, it needs loggingStart to have run first, because the
     * session lookup reads applicationContext.
     */
    public static void action(String actionStr,HashMap userDefineHashMap) {
        // Passing "" here does not change what is reported under service_id. The two-string
        // overload always takes that value from serviceIdForMap.
        action(actionStr,"");
    }

    /**
     * Builds and reports one "sdk_action_f" event. The action text comes from actionStr and the
     * service id comes from serviceIdForMap. The user id is read from the current session through
     * the stored application context. All three keys match the three parameters that the embedded
     * configuration declares for sdk_action_f. Each of those is a STRING with a length restriction
     * of 64 and "required": false. loggingStart must run first so that applicationContext and
     * serviceIdForMap are set. Each call builds a new map, so calls do not share or reuse event
     * state.
     */
    public static void action(String actionStr,String serviceId) {
        // A fresh map per event. Values are typed as Object, so this map can hold both strings and
        // numbers. Only strings go into it in this method.
        HashMap<String, Object> event = new HashMap<String, Object>();
        String temp = serviceId;
        if(temp != null && temp.equals("")) {
        }
        // The key is the column_name "action", not the shortname "ai", from the sdk_action_f entry
        // in the configuration. actionStr is stored as given. The configuration sets a length
        // restriction of 64 on this column, and nothing in this method shortens or checks the
        // value.
        event.put("action", actionStr);
        // The value comes from serviceIdForMap, which loggingStart set, and not from the serviceId
        // parameter. The key matches the second sdk_action_f parameter, whose column_name is
        // "service_id".
        event.put("service_id", serviceIdForMap);
        // Concatenating with "" turns the value of getNpsn() into its String form. For example, a
        // numeric 12345 becomes "12345". This matches the STRING transport_type that the
        // configuration declares for toy_user_id. The session is fetched on every call, so the
        // value reflects the session at the moment the event is built. applicationContext is null
        // until loggingStart has run.
        event.put("toy_user_id", ""+NXToySessionManager.getInstance(applicationContext).getSession().getNpsn());

        // The event type "sdk_action_f" must match an event name in the configuration.
        // parameters_for_all_events restricts event_type to the pattern ^[a-z0-9_]*$ with lengths
        // from 1 to 64. "sdk_action_f" passes: it has 12 characters, all of them lowercase letters
        // or underscores. The map built above is passed as the event's values.
        NxSignal.reportCustomEvent("sdk_action_f", event, null);
    }

    /**
     * Reports one "sdk_response_f" event. It carries the response text, the stored service id and
     * an elapsed time. Its three keys match the three parameters that the configuration declares
     * for sdk_response_f. Unlike action, it does not read applicationContext or the session, so it
     * only needs loggingStart to have set serviceIdForMap. Before that, response_service_id is
     * reported as "".
     */
    public static void responseElapsedTime(String nxsignalResponseStr,long nxsignalElapsedTime) {
        // A new map per call. The values are a String, the stored service id and a boxed long, so
        // the map is typed String to Object.
        HashMap<String, Object> event = new HashMap<String, Object>();
        // The key is the column_name "response", not the shortname "res". The configuration gives
        // it a STRING transport_type with a length restriction of 64. The string is put in
        // unchanged.
        event.put("response", nxsignalResponseStr);
        // The value is read from serviceIdForMap, the same field that action uses for service_id.
        // A single loggingStart call therefore labels both event types with the same service id.
        event.put("response_service_id", serviceIdForMap);
        // The long is autoboxed to a Long, so 1500L is stored as Long 1500. The configuration
        // declares elapsed_time with an INTEGER transport_type, a BIGINT db_type and no
        // restrictions. Nothing in this class requires a particular unit; callers supply whatever
        // unit they measured in.
        event.put("elapsed_time",nxsignalElapsedTime);

        // "sdk_response_f" has 14 characters, all lowercase letters or underscores. It therefore
        // satisfies the event_type pattern ^[a-z0-9_]*$ and the length limit of 64 from
        // parameters_for_all_events. It matches the sdk_response_f entry under "events" in the
        // embedded configuration.
        NxSignal.reportCustomEvent("sdk_response_f", event, null);
    }

}
