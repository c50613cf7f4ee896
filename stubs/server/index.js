// Stand-ins for the app's two backends, in one process:
//  - parse-server on http://localhost:1337/parse: the app's Parse backend (PostgreSQL underneath);
//  - an HTTP proxy on localhost:8088: the federation's site rfen.es, answered from the folder ../rfen/.
// At start, the sample content of ../parse-data.json is loaded when the backend is empty (class DHM has no rows).
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');
process.env.PARSE_SERVER_LOGS_FOLDER = process.env.PARSE_SERVER_LOGS_FOLDER || 'null'; // no ./logs files
const express = require('express');
const { ParseServer } = require('parse-server');

const PARSE_PORT = Number(process.env.PARSE_PORT || 1337);
const PROXY_PORT = Number(process.env.RFEN_PORT || 8088);
const HOST = '127.0.0.1'; // what "localhost" is for the JVM and curl
const SERVER_URL = `http://${HOST}:${PARSE_PORT}/parse`;
const APP_ID = 'YOUR_PARSE_APPLICATION_ID';
const CLIENT_KEY = 'YOUR_PARSE_CLIENT_KEY';
const MASTER_KEY = 'waterpolo-stub-master-key';
const RFEN_DIR = path.resolve(__dirname, '..', 'rfen');
const DATA_FILE = path.resolve(__dirname, '..', 'parse-data.json');

const TYPES = {
	'.asp': 'text/html; charset=utf-8',
	'.html': 'text/html; charset=utf-8',
	'.htm': 'text/html; charset=utf-8',
	'.png': 'image/png',
	'.jpg': 'image/jpeg',
	'.jpeg': 'image/jpeg',
};

// rfen.es stand-in: requests come in absolute form (GET http://rfen.es/a/b/resultados.asp?c=316&j=1);
// the answer is the file named "<last path segment>?<query>" (or just the segment when there is no query).
function rfenHandler(req, res) {
	const notFound = (code = 404) => { res.writeHead(code, { 'Content-Type': 'text/plain' }); res.end(code === 404 ? 'Not found\n' : 'Bad request\n'); };
	if (req.method !== 'GET' && req.method !== 'HEAD') return notFound(400);
	let url;
	try { url = new URL(req.url, 'http://rfen.es'); } catch (e) { return notFound(400); }
	let segment;
	try { segment = decodeURIComponent(url.pathname.split('/').pop()); } catch (e) { return notFound(400); }
	const name = segment + url.search;
	// A basename only: nothing that could leave the folder.
	if (!segment || segment === '.' || segment === '..' || /[\/\\\0]/.test(name)) return notFound();
	const file = path.join(RFEN_DIR, name);
	if (path.dirname(file) !== RFEN_DIR) return notFound();
	fs.readFile(file, (err, body) => {
		if (err) return notFound();
		const type = TYPES[path.extname(segment).toLowerCase()] || 'application/octet-stream';
		res.writeHead(200, { 'Content-Type': type, 'Content-Length': body.length });
		res.end(body);
	});
}

async function rest(method, route, body) {
	const res = await fetch(SERVER_URL + route, {
		method,
		headers: { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' },
		body: body === undefined ? undefined : JSON.stringify(body),
	});
	const json = await res.json();
	if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
	return json;
}

// Loads the sample rows one after another, in file order (so createdAt follows the file).
async function loadSampleData() {
	// (Not count=1: with the master key and no where clause, Postgres gives an estimate, 0 before ANALYZE.)
	const { results } = await rest('GET', '/classes/DHM?limit=1');
	if (results.length > 0) {
		console.log('sample data: already present (DHM has rows), not loaded');
		return;
	}
	const rows = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));
	for (const row of rows) {
		await rest('POST', '/classes/' + encodeURIComponent(row.class), row.data);
	}
	console.log(`sample data: loaded ${rows.length} rows from ${DATA_FILE}`);
}

async function main() {
	const api = new ParseServer({
		databaseURI: process.env.DATABASE_URI || 'postgres://waterpolo:waterpolo@localhost:5432/waterpolo',
		appId: APP_ID,
		clientKey: CLIENT_KEY,
		masterKey: MASTER_KEY,
		serverURL: SERVER_URL,
		allowClientClassCreation: true,
		logLevel: 'error',
		logsFolder: null,
		verbose: false,
		startLiveQueryServer: false,
		// Options set to their announced future defaults only to keep the start-up log quiet.
		fileUpload: { allowedFileUrlDomains: [] },
		pages: { encodePageParamHeaders: true },
		installation: { duplicateDeviceTokenActionEnforceAuth: true },
		readOnlyMasterKeyIps: ['127.0.0.1', '::1'],
		requestComplexity: { includeDepth: 10, includeCount: 100, subqueryDepth: 10, queryDepth: 10,
			graphQLDepth: 20, graphQLFields: 200, batchRequestLimit: 100 },
		protectedFieldsOwnerExempt: false,
		protectedFieldsTriggerExempt: true,
		protectedFieldsSaveResponseExempt: false,
		allowAggregationForReadOnlyMasterKey: false,
	});
	await api.start();
	const app = express();
	app.use('/parse', api.app);
	await new Promise((resolve, reject) => app.listen(PARSE_PORT, HOST, (err) => (err ? reject(err) : resolve())));
	console.log(`parse-server (the app's Parse backend) on ${SERVER_URL}`);
	await loadSampleData();

	// Opened last: once the proxy port answers, the sample data is in (start.sh waits for it).
	const proxy = http.createServer(rfenHandler);
	await new Promise((resolve, reject) => { proxy.once('error', reject); proxy.listen(PROXY_PORT, HOST, resolve); });
	console.log(`rfen.es stand-in (HTTP proxy) on ${HOST}:${PROXY_PORT}, serving ${RFEN_DIR}`);
	console.log('ready');
}

main().catch((err) => {
	console.error(err);
	process.exit(1);
});
